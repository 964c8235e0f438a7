package com.dortavel.dongdong.group;

import com.dortavel.widget.PullToRefreshListView;

/**
 * Reloads the recommended groups shown when the user has joined none.
 */
class HotGroupsRefreshListener implements PullToRefreshListView.RefreshLoadListener {
    final MyGroupActivity activity;

    HotGroupsRefreshListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        activity.loadHotGroups();
    }
}
