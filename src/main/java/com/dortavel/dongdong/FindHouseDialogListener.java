/*
 * Reacts to the buttons of FindHouseActivity's repeat-demand dialog. The top button only closes
 * the dialog. The bottom button opens the demand for a result, passing the id and read date saved
 * from the last cancelled result.
 */
package com.dortavel.dongdong;

import android.os.Bundle;

import com.dortavel.util.ToastUtil;
import com.dortavel.widget.MessageDialog;

class FindHouseDialogListener implements MessageDialog.ButtonListener {
    final FindHouseActivity activity;

    FindHouseDialogListener(FindHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ClickUpBtn() {
        activity.messageDialog.dismiss();
    }

    @Override
    public void ClickBottomBtn() {
        Bundle extras = new Bundle();
        // Always sends type 1, whereas the V2 listener forwards the type that came back in the
        // result.
        extras.putInt("type", 1);
        extras.putInt("DemandId", activity.demandId);
        extras.putString("LastReadDate", activity.LastReadDate);
        // The demand is opened first and then the dialog is dismissed.
        ToastUtil.openDemandForResult(activity, extras, 0);
        activity.messageDialog.dismiss();
    }
}
