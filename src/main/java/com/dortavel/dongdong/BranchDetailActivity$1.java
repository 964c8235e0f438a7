package com.dortavel.dongdong;

import android.view.View;

class BranchDetailActivity$1 implements View.OnClickListener{
    final BranchDetailActivity activity;

    BranchDetailActivity$1(final BranchDetailActivity branchDetailActivity){
        activity = branchDetailActivity;
	}

	@Override
	public void onClick(final View view){
		switch (view.getId()){
			case (R.id.imgbtn_back):
				activity.finish();
				break;

			case (R.id.rlly_callphone_detail):
				// Nothing happens before the details load, or when the phone number is an empty
				// string.
				if (((activity.stBranchDetails != null) && !activity.stBranchDetails.BranchPhone.equals(""))){
					activity.showCallPhoneAlertDialog(activity.stBranchDetails.BranchPhone);
				}
				break;
		}
	}

}
