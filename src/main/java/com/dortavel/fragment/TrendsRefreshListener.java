/*
 * Pull-down reloads page 0 in replace mode 1, and pull-up loads the next page in append mode 2.
 * pageIndex is changed before loadList, and TrendsLoadCallback undoes that change when the request
 * fails.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * 下拉从第一页重新加载，上拉加载下一页
 */
class TrendsRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    private final NewHouseTrendsFragment fragment;

    TrendsRefreshListener(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadList(1, false);
    }

    @Override
    public void onLoadMore() {
        fragment.pageIndex++;
        fragment.loadList(2, false);
    }
}
