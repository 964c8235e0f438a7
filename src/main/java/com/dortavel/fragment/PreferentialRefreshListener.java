/*
 * Forwards the preferential list's pull-down to NewHousePreferentialFragment.loadData. The whole
 * list is fetched again each time, and PreferentialLoadCallback stops the spinner.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * 新房优惠列表的下拉刷新：重新请求列表（不显示进度框）；不分页，上拉不加载
 */
class PreferentialRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    private final NewHousePreferentialFragment fragment;

    PreferentialRefreshListener(NewHousePreferentialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadData(false);
    }

    @Override
    public void onLoadMore() {
    }
}
