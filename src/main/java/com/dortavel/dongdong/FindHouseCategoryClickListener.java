/*
 * Handles clicks for FindHouseCategoryActivity, sending the rent and second-hand choices to their
 * search screens and closing the chooser after every handled tap.
 */
package com.dortavel.dongdong;

import android.view.View;

import com.dortavel.util.ToastUtil;

class FindHouseCategoryClickListener implements View.OnClickListener {
    final FindHouseCategoryActivity activity;

    FindHouseCategoryClickListener(FindHouseCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the backdrop layout closes the chooser just as the close icon does.
            case R.id.rlyt_findhouse_category:
            case R.id.imgv_close:
                activity.finish();
                break;
            case R.id.tv_find_tenement:
            case R.id.imgv_find_tenement:
                // The text and the icon of each choice share a case, so either target opens the
                // same search; finish then removes the chooser from the back stack.
                ToastUtil.openRentSearch(activity, 1, null, false, null, 0.0, 0.0);
                activity.finish();
                break;
            case R.id.tv_find_secondhouse:
            case R.id.imgv_find_secondhouse:
                ToastUtil.openSecondHandSearch(activity, 1, null, false, null, 0.0, 0.0);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
