package com.dortavel.dongdong.group;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Refreshes the system message entry of MyGroupActivity whenever the recent contacts change.
 */
class RecentContactObserver implements Observer<List<RecentContact>> {
    final MyGroupActivity activity;

    RecentContactObserver(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(List<RecentContact> recentContacts) {
        activity.refreshSystemMessage();
    }
}
