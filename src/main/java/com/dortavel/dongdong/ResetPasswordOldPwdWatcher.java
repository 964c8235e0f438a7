/*
 * Toggles the old-password clear button: it is visible while that field holds any text and GONE
 * once the field is empty.
 */
package com.dortavel.dongdong;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ResetPasswordOldPwdWatcher implements TextWatcher {
	final ResetPasswordActivity activity;
	
	ResetPasswordOldPwdWatcher(ResetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The clear button's own setText("") comes back through here, which hides the button
		// again.
		if (s.length() > 0) {
			activity.imgbtn_clear_old_pwd.setVisibility(View.VISIBLE);
		} else {
			activity.imgbtn_clear_old_pwd.setVisibility(View.GONE);
		}
	}
}
