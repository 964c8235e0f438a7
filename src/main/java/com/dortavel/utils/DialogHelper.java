/*
 * Shows a two-button AlertDialog on the given activity. Only the positive button reaches the
 * caller, through OnOkClickListener; the negative button has no listener and just closes the
 * dialog.
 */
package com.dortavel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The help prompt of the login screens: the user may call customer service or cancel.
 */
public class DialogHelper {

    public interface OnOkClickListener {
        void onOkClick();
    }

    public static void showHelpDialog(Activity activity, final OnOkClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("遇到问题？可以联系客服")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener is not checked here, so it must be non-null by the time the
                        // positive button is tapped.
                        listener.onOkClick();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void show(Activity activity, OnOkClickListener listener) {
        showHelpDialog(activity, listener);
    }
}
