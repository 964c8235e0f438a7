/*
 * Reacts to the buttons of FindHouseActivityV2's repeat-demand dialog. The top button only
 * dismisses it; the bottom button opens the demand for a result with the type, id and read date
 * taken from the last cancelled result.
 */
package com.dortavel.dongdong;

import android.os.Bundle;

import com.dortavel.util.ToastUtil;
import com.dortavel.widget.MessageDialog;

class FindHouseV2DialogListener implements MessageDialog.ButtonListener {
    final FindHouseActivityV2 activity;

    FindHouseV2DialogListener(FindHouseActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void ClickUpBtn() {
        activity.messageDialog.dismiss();
    }

    @Override
    public void ClickBottomBtn() {
        Bundle extras = new Bundle();
        // Forwards the type read from the result, which is 0 when the result had none, instead of
        // a fixed value.
        extras.putInt("type", activity.type);
        extras.putInt("DemandId", activity.demandId);
        extras.putString("LastReadDate", activity.LastReadDate);
        ToastUtil.openDemandForResult(activity, extras, 0);
        activity.messageDialog.dismiss();
    }
}
