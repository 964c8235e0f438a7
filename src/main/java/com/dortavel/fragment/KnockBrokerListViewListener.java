package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads the knocking brokers from page 0; load-more asks for the next page.
 */
class KnockBrokerListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final MyDemandKnockBrokerFragment fragment;

    KnockBrokerListViewListener(final MyDemandKnockBrokerFragment myDemandKnockBrokerFragment) {
        fragment = myDemandKnockBrokerFragment;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.loadPage(2);
    }
}
