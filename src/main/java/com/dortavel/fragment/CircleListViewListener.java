/*
 * Pull-down resets pageIndex and loads with mode 1; load-more works out pageIndex from the row
 * count and loads with mode 2.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * 收藏咚圈列表：下拉重新取第一页，上拉按已有条数取下一页（每页 20 条）
 */
class CircleListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final CollectionDongCircleFragment fragment;

    CircleListViewListener(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // With 20 rows a page, 40 rows give page 2, while 35 give page 1 and fetch that partial
        // page again.
        fragment.pageIndex = fragment.circles.size() / 20;
        fragment.loadPage(2);
    }
}
