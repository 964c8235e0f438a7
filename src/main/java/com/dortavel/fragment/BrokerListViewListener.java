package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads the brokers from page 0; load-more asks for the next page.
 */
class BrokerListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final MyDemandBrokerFragment fragment;

    BrokerListViewListener(final MyDemandBrokerFragment myDemandBrokerFragment) {
        fragment = myDemandBrokerFragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 0;
        fragment.loadPage(1);
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.loadPage(2);
    }
}
