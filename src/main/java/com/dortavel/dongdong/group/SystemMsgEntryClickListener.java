package com.dortavel.dongdong.group;

import android.view.View;

import com.dortavel.utils.IntentNavigator;

/**
 * Opens the group system messages from the entry at the top of MyGroupActivity.
 */
class SystemMsgEntryClickListener implements View.OnClickListener {
    final MyGroupActivity activity;

    SystemMsgEntryClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.startGroupSystemMsg(activity);
    }
}
