package com.dortavel.fragment.circle;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;

/**
 * Pull to refresh starts again at page 0; load more asks for the next page.
 */
class TalentLoadingListener implements XRecyclerView.LoadingListener {
    private final DongkaTalentFragment fragment;

    TalentLoadingListener(DongkaTalentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadData();
    }

    @Override
    public void onLoadMore() {
        fragment.pageIndex++;
        fragment.loadData();
    }
}
