package com.dortavel.fragment;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-down reloads the collected houses from page 0; load-more asks for the next page.
 */
class CollectionHouseListViewListener implements PullToRefreshListView.RefreshLoadListener {
    final CollectionHouseFragment fragment;

    CollectionHouseListViewListener(final CollectionHouseFragment collectionHouseFragment) {
        fragment = collectionHouseFragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadHouses(1);
    }

    @Override
    public void onLoadMore() {
        fragment.pageIndex++;
        fragment.loadHouses(2);
    }
}
