/*
 * Handles clicks for FindHouseActivity. The two tabs record a Baidu statistics event and move the
 * pager, and the rest of the tab state is left to the page listener. The header action chooses its
 * target from the static isSelMyDemand flag that the page listener keeps current.
 */
package com.dortavel.dongdong;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.util.ToastUtil;

class FindHouseClickListener implements View.OnClickListener {
    final FindHouseActivity activity;

    FindHouseClickListener(FindHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgbtn_back:
                activity.finish();
                break;
            case R.id.tv_my_demand:
                // Only moves the pager; FindHousePageChangeListener then restyles the tabs and
                // updates isSelMyDemand.
                StatService.onEvent(activity, "1037", "pass", 1);
                activity.vp_find_house.setCurrentItem(0);
                break;
            case R.id.tv_find_broker:
                StatService.onEvent(activity, "1038", "pass", 1);
                activity.vp_find_house.setCurrentItem(1);
                break;
            case R.id.tv_action:
                // The flag reflects the page last selected. On page 0 the action goes to
                // toMyDemand with 3; on page 1 it goes to openFindBroker.
                if (FindHouseActivity.isSelMyDemand){
                    StatService.onEvent(activity, "1039", "pass", 1);
                    ToastUtil.toMyDemand(activity, 3);
                }
                else{
                    StatService.onEvent(activity, "1040", "pass", 1);
                    ToastUtil.openFindBroker(activity);
                }
                break;
            default:
                break;
        }
    }
}
