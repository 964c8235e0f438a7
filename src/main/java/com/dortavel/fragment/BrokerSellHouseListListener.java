/*
 * Links the pull list to BrokerSellHouseFragment: pull-down calls refresh and load-more calls
 * requestData.
 */
package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads from page 0; load-more asks for the next page.
 */
class BrokerSellHouseListListener implements PullToRefreshListView.RefreshLoadListener {
    final BrokerSellHouseFragment fragment;

    BrokerSellHouseListListener(final BrokerSellHouseFragment brokerSellHouseFragment) {
        fragment = brokerSellHouseFragment;
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }

    @Override
    public void onLoadMore() {
        // Paging state lives in the fragment, and the reply listener advances pageIndex after each
        // good page.
        fragment.requestData();
    }
}
