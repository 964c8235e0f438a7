package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the dialog. It closes the dialog only while it is showing, so a repeated tap
 * does nothing.
 */
class BranchDetailActivity$4 implements View.OnClickListener{
    final BranchDetailActivity activity;

    BranchDetailActivity$4(final BranchDetailActivity branchDetailActivity,final AlertDialog paramAlertDialog){
        activity = branchDetailActivity;
        dialog=paramAlertDialog;
	}

    private final AlertDialog dialog;

	@Override
	public void onClick(final View view){
		if (dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
