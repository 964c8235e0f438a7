/*
 * Groups a presenter and a generic list view that add no members to their base contracts.
 */
package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

public interface EmptyContract {
    interface EmptyPresenter extends PresenterContract {
    }

    interface EmptyView<T> extends ListView2<T> {
    }
}
