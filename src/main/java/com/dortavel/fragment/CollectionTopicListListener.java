/*
 * Reloads collected topics from page 0 on pull-down and asks for the next page on load-more.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * 收藏话题列表的加载更多：按已有条数算出下一页（每页 15 条）
 */
class CollectionTopicListListener implements PullToRefreshListView.RefreshLoadListener {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicListListener(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.requestTopics(1);
    }

    @Override
    public void onLoadMore() {
        // The page is derived from the rows already held, at 15 per page: 30 rows give page 2, and
        // 37 rows also give page 2 because of integer division.
        fragment.pageIndex = fragment.topics.size() / 15;
        fragment.requestTopics(2);
    }
}
