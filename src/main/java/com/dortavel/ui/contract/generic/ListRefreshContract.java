package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.contract.ListView2;
import com.dortavel.base.mvp.contract.PresenterContract;

import java.util.ArrayList;

/**
 * Description：通用化刷新列表
 */
public interface ListRefreshContract {

    /**
     * onRefresh, loadMore and retry take no arguments, so any page position lives in the
     * presenter. The filter type and the keyword arrive as strings.
     */
    interface ListRefreshPresenter extends PresenterContract {

        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void loadMore();

        /**
         * 重试
         */
        void retry();

        /**
         * 筛选
         */
        void filterList(String type);

        /**
         * 搜索
         */
        void searchList(String keyword);

    }

    /**
     * The items to show arrive as an ArrayList of T.
     */
    interface ListRefreshView<T> extends ListView2<T> {

        /**
         * 显示列表数据
         *
         * @param dataList 数据
         */
        void showList(ArrayList<T> dataList);

    }
}
