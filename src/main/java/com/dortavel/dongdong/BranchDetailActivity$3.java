package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.view.View;

import com.dortavel.util.ToastUtil;

/**
 * Call button of the dialog. It dials the number the listener was built with, then closes the
 * dialog if it is still showing.
 */
class BranchDetailActivity$3 implements View.OnClickListener{
    final BranchDetailActivity activity;

    BranchDetailActivity$3(final BranchDetailActivity branchDetailActivity,final String str1,final AlertDialog paramAlertDialog){
        activity = branchDetailActivity;
        telePhone = str1;
        dialog = paramAlertDialog;
	}

    private final String telePhone;
    private final AlertDialog dialog;

	@Override
	public void onClick(final View view){
		ToastUtil.dialPhone(activity, telePhone);
		if (dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
