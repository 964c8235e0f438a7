package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

public interface TextContract {
    /**
     * getText and saveText read and store a single string, such as a chosen city or a filter,
     * apart from loading.
     */
    interface TextPresenter extends PresenterContract {

        /**
         * 加载
         *
         * @param filter 筛选
         */
        void loadText(String filter);

        /**
         * 获取String(选择城市，筛选)
         */
        String getText();

        /**
         * 保存String(选择城市，筛选)
         */
        void saveText(String text);
    }

    /**
     * Adds nothing to ListView2.
     */
    interface TextView2<T> extends ListView2<T> {
    }
}
