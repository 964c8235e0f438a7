package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

public interface TextContract {
    /**
     * getText and setText read and store the keyword apart from searching.
     */
    interface TextPresenter extends PresenterContract {
        /**
         * 按昵称搜索用户
         */
        void search(String text);

        String getText();

        void setText(String text);
    }

    /**
     * Adds nothing to ListView2.
     */
    interface TextView2<T> extends ListView2<T> {
    }
}
