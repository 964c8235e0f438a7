/*
 * Gives list-based activities a shared loading dialog that is created, shown and cancelled, with
 * any failure printed rather than thrown.
 */
package com.dortavel.base;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;

import com.dortavel.widget.LoadingDialog;

/**
 * Base of screens built around one list or grid view, which the subclass assigns to listView.
 */
public abstract class AbsListViewBaseActivity extends Activity {
    protected AbsListView listView;
    public LoadingDialog loadingDialog;

    public void createLoadingDialog(Context mContext, String title) {
        try {
            // Each call makes a new dialog and overwrites the field, so cancleLoadingDialog only
            // reaches the most recent one.
            loadingDialog = new LoadingDialog(mContext, title);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cancleLoadingDialog() {
        try {
            // The null check covers a dialog that was never created, such as a cancel before any
            // create.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
