package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchAttentionContract extends BaseView{
    void loadRecentInvites(int userId);
    /**
     * Parses one response; isLoadMore appends to the held list instead of replacing it.
     */
    void parseData(String json, boolean isLoadMore, boolean isFromCache);

    /**
     * Number of entries held so far, the offset of the next page.
     */
    int getCount();

    public interface SearchAttentionCallback<T> extends BaseListView<T> {
        /**
         * Called after the recent-invite section has been rebuilt, so the view can refresh.
         */
        void onRecentChanged();
    }
}
