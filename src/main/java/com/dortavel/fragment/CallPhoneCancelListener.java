/*
 * The cancel button of the call dialog: it closes the dialog and places no call.
 */
package com.dortavel.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * 拨号对话框的“取消”：关闭对话框
 */
class CallPhoneCancelListener implements View.OnClickListener {
    private final NewHousePreferentialFragment fragment;
    private final AlertDialog dialog;

    CallPhoneCancelListener(NewHousePreferentialFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The showing check means a second tap after the dialog is closed does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
