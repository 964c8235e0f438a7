/*
 * Handles clicks for FindHouseActivityV2. The buy and rent tabs log a Baidu statistics event and
 * move the pager, and the back button finishes the activity. The header action picks its target
 * from the static isSelMyDemand flag of FindHouseActivityV2, which the V2 page listener keeps
 * current.
 */
package com.dortavel.dongdong;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.util.ToastUtil;

class FindHouseV2ClickListener implements View.OnClickListener {
    final FindHouseActivityV2 activity;

    FindHouseV2ClickListener(FindHouseActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                activity.finish();
                break;
            case R.id.tv_my_demand:
                StatService.onEvent(activity, "1037", "pass", 1);
                activity.vp_find_house.setCurrentItem(0);
                break;
            case R.id.tv_find_broker:
                // The event id differs from the one the first activity's second tab logs, so
                // statistics for the rent tab stay separate.
                StatService.onEvent(activity, "1041", "pass", 1);
                activity.vp_find_house.setCurrentItem(1);
                break;
            case R.id.tv_action:
                // isSelMyDemand is static, so this reads FindHouseActivityV2's class-wide flag
                // through the instance.
                if (activity.isSelMyDemand) {
                    StatService.onEvent(activity, "1039", "pass", 1);
                    ToastUtil.toMyDemand(activity, 3);
                } else {
                    StatService.onEvent(activity, "1043", "pass", 1);
                    // Unlike the first activity, the second page's action also goes to toMyDemand,
                    // passing 4 instead of 3.
                    ToastUtil.toMyDemand(activity, 4);
                }
                break;
        }
    }
}
