package com.dortavel.dongdong;

import android.view.View;

class BlackListActivity$2 implements View.OnClickListener{
    final BlackListActivity activity;

    BlackListActivity$2(final BlackListActivity blackListActivity){
        activity = blackListActivity;
	}

	@Override
	public void onClick(final View view){
		// Only the back button id is acted on. Any other view id falls through with no effect.
		switch (view.getId()){
			case (R.id.imgbtn_back):
				activity.finish();
				break;
		}
	}

}
