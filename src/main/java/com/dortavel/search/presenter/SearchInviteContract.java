package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchInviteContract extends BaseView {
    /**
     * List callback for invite search; it adds nothing to BaseListView.
     */
    /**
     * Parses one response; isLoadMore appends to the held list instead of replacing it.
     */
    void parseData(String json, boolean isLoadMore, boolean isFromCache);

    /**
     * Number of entries held so far, the offset of the next page.
     */
    int getCount();

    public interface SearchInviteCallback<T> extends BaseListView<T> {

    }
}
