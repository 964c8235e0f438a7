/*
 * Maps the pull gestures of the demand list to requests on SecondHandHouseLookHouseFragment.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Load-more asks for the next page; a refresh starts again from page 0.
 */
class SecondHandRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    final SecondHandHouseLookHouseFragment fragment;

    SecondHandRefreshListener(final SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment) {
        fragment = secondHandHouseLookHouseFragment;
    }

    @Override
    public void onRefresh() {
        // pageIndex is reset before requesting with mode 1, the first-page mode.
        fragment.pageIndex = 0;
        fragment.requestAppointments(1);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so requestAppointments(2) reads the next page index.
        fragment.pageIndex++;
        fragment.requestAppointments(2);
    }
}
