/*
 * Routes the clicks of the my-groups screen by view id: back closes the activity, and the action
 * opens the search screen in group mode titled "发现群". Any other id is ignored.
 */
package com.dortavel.dongdong.group;

import android.view.View;

import com.dortavel.dongdong.R;
import com.dortavel.dongdong.search.SearchAdActivity;
import com.dortavel.utils.IntentNavigator;

/**
 * Back button and the "发现群" action of MyGroupActivity.
 */
class MyGroupClickListener implements View.OnClickListener {
    final MyGroupActivity activity;

    MyGroupClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                activity.finish();
                break;
            case R.id.tv_action:
                IntentNavigator.startSearchAd(activity, "发现群", SearchAdActivity.MODE_GROUP);
                break;
        }
    }
}
