package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads the current tab from page 0; load-more asks for its next page.
 */
class HouseListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final MyDemandHouseFragment fragment;

    HouseListViewListener(final MyDemandHouseFragment myDemandHouseFragment) {
        fragment = myDemandHouseFragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 0;
        fragment.loadHouses(1, fragment.currentTab);
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.loadHouses(2, fragment.currentTab);
    }
}
