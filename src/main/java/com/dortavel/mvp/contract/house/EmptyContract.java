/*
 * Declares a presenter and view pair that add no methods to their MvpPresenter and MvpUi bases.
 */
package com.dortavel.mvp.contract.house;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;

public class EmptyContract {
    public interface EmptyPresenter extends MvpPresenter {

    }

    public interface EmptyView extends MvpUi {

    }
}
