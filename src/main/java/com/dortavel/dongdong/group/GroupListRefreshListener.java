package com.dortavel.dongdong.group;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Pull-to-refresh of my groups reloads the whole list; the list has no further pages.
 */
class GroupListRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    final MyGroupActivity activity;

    GroupListRefreshListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        activity.requestGroups(false);
    }
}
