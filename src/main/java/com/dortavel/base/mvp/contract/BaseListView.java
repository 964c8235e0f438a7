package com.dortavel.base.mvp.contract;

import java.util.ArrayList;

/**
 * Callbacks a list model uses to hand one page of T items, its paging state or an error back.
 */
public interface BaseListView<T> {

    void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError);

    void showData(ArrayList<T> list);

    void showError(String error);
}
