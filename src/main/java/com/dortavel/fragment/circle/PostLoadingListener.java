package com.dortavel.fragment.circle;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;

/**
 * Pull to refresh reloads from offset 0; load more asks for the next page of pageSize items.
 */
class PostLoadingListener implements XRecyclerView.LoadingListener {
    private final CommunityPostFragment fragment;

    PostLoadingListener(CommunityPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageOffset = 0;
        fragment.loadPosts(false, 0, fragment.postType, fragment.communityId, fragment.filterType);
    }

    @Override
    public void onLoadMore() {
        fragment.pageOffset += fragment.pageSize;
        fragment.loadPosts(false, fragment.pageOffset, fragment.postType, fragment.communityId, fragment.filterType);
    }
}
