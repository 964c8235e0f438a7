/*
 * Sets up a screen that does nothing beyond showing the activity_broker layout.
 */
package com.dortavel.dongdong;

import android.os.Bundle;

import com.dortavel.base.BaseActivity;

public class BrokerActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker);
	}	
}
