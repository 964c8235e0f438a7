/*
 * The call button of the dialog: it starts a phone call to the stored number through
 * IntentNavigator, then closes the dialog.
 */
package com.dortavel.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.dortavel.utils.IntentNavigator;

/**
 * 拨号对话框的“呼叫”：拨打号码并关闭对话框
 */
class CallPhoneClickListener implements View.OnClickListener {
    private final NewHousePreferentialFragment fragment;
    private final String phone;
    private final AlertDialog dialog;

    CallPhoneClickListener(NewHousePreferentialFragment fragment, String phone, AlertDialog dialog) {
        this.fragment = fragment;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The call is started with the fragment's current activity.
        IntentNavigator.startCallPhone(fragment.getActivity(), phone);
        // Closed after the call starts; the check skips a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
