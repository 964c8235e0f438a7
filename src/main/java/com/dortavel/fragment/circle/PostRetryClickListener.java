package com.dortavel.fragment.circle;

import com.dortavel.widget.LoadingView;

/**
 * Retry from the loading view: reloads the first page behind the loader.
 */
class PostRetryClickListener implements LoadingView.OnBtnClickListener {
    private final CommunityPostFragment fragment;

    PostRetryClickListener(CommunityPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void btnClick(int mode) {
        fragment.pageOffset = 0;
        fragment.loadPosts(true, 0, fragment.postType, fragment.communityId, fragment.filterType);
    }
}
