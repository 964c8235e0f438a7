package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

import java.util.ArrayList;

/**
 * Description：通用化刷新列表
 */
public interface ListRefreshContract {

    /**
     * onRefresh reloads the hot keywords; the history calls read and write the local search
     * history.
     */
    interface ListRefreshPresenter extends PresenterContract {
        void onRefresh();

        void loadHistory();

        void saveHistory(String keyword);

        void clearHistory();

        void deleteHistory(String keyword);
    }

    /**
     * The items to show arrive as an ArrayList of T.
     */
    interface ListRefreshView<T> extends ListView2<T> {

        /**
         * 显示搜索历史
         *
         * @param dataList 数据
         */
        void setHistoryList(ArrayList<T> dataList);

    }
}
