package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads from page 0; load-more asks for the next page while there may be one.
 */
class AppointmentRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    final RentingLookHouseFragment fragment;

    AppointmentRefreshListener(final RentingLookHouseFragment rentingLookHouseFragment) {
        fragment = rentingLookHouseFragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.requestHouseList();
    }

    @Override
    public void onLoadMore() {
        if (fragment.canLoadMore) {
            fragment.requestHouseList();
        } else {
            fragment.listView.stopLoadMore();
        }
    }
}
