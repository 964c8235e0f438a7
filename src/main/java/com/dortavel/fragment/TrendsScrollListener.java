/*
 * Reacts to list scrolling. Any non-idle scroll state closes the filter popup. Each scroll
 * callback shows the pinned filter bar only when the first visible row is index 2 or later.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表头部的筛选条滚出屏幕后，显示固定在顶部的那一份筛选条；滚回来时再隐藏。滚动时收起筛选弹窗。
 */
class TrendsScrollListener implements AbsListView.OnScrollListener {
    private final NewHouseTrendsFragment fragment;

    TrendsScrollListener(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            fragment.hideFilterPopup();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While searchTypeLayout is null, scrolling changes nothing.
        if (fragment.searchTypeLayout == null) {
            return;
        }
        // Row 0 is the pull-down header and row 1 the list's copy of the filter bar.
        fragment.searchTypeLayout.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
    }
}
