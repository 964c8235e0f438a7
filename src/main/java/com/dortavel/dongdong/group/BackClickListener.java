package com.dortavel.dongdong.group;

import android.view.View;

/**
 * Back button of CreateGroupResultActivity: the review result only needs to be closed.
 */
class BackClickListener implements View.OnClickListener {
    final CreateGroupResultActivity activity;

    BackClickListener(CreateGroupResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
