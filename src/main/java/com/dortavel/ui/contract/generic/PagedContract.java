package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

public interface PagedContract {
    /**
     * The list view reloads only through refresh.
     */
    interface PagedPresenter extends PresenterContract {

        /**
         * 初始化
         */
        void refresh();
    }

    /**
     * Adds nothing to ListView2; T is the item type.
     */
    interface PagedView<T> extends ListView2<T> {
    }
}
