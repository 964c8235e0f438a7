package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

public interface PagedContract {
    /**
     * Adds the first load of the recent invitees to loadData and refreshData.
     */
    interface PagedPresenter extends PresenterContract {
        /**
         * First load: the recent invitees, before the paged list.
         */
        void loadInitial();
    }

    /**
     * Adds nothing to ListView2; T is the item type.
     */
    interface PagedView<T> extends ListView2<T> {
    }
}
