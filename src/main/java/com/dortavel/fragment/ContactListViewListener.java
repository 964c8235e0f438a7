package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pulling the contact list down loads it again; it has no more pages.
 */
class ContactListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final ContactFragment fragment;

    ContactListViewListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        fragment.requestContacts(true);
    }
}
