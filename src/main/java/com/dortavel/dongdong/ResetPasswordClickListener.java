/*
 * Routes clicks on the password screen: back closes it, each clear button empties its own field,
 * and the update button checks the input before calling resetPassword.
 */
package com.dortavel.dongdong;

import android.view.View;

import com.dortavel.util.ToastUtil;

class ResetPasswordClickListener implements View.OnClickListener {
	final ResetPasswordActivity activity;

	ResetPasswordClickListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.imgbtn_back:
			activity.finish();
			break;
		case R.id.imgbtn_clear_old_pwd:
			activity.et_old_password.setText("");
			break;
		case R.id.imgbtn_clear_new_pwd:
			activity.et_new_password.setText("");
			break;
		case R.id.btn_Update_password:
			String oldPassword = activity.et_old_password.getText().toString().trim();
			String password = activity.et_new_password.getText().toString().trim();
			// The checks run in this order and stop at the first failure: empty old password,
			// empty new password, old password not equal to the stored user's, then a new password
			// shorter than 6 or longer than 12. For example, a 5-character new password shows the
			// length toast and nothing is sent, while 12 characters pass.
			if(oldPassword.length() == 0){
				ToastUtil.show(activity,"请输入原密码");
				return;
			}
			if(password.length() == 0){
				ToastUtil.show(activity,"请输入新密码");
				return;
			}
			if(!oldPassword.equals(activity.user.getPassword())){
				ToastUtil.show(activity,"原密码错误");
				return;
			}
			if(password.length() < 6 || password.length() > 12){
				ToastUtil.show(activity,"请输入6—12位数字或字母新密码");
				return;
			}else {
				activity.resetPassword(password);
			}
			break;
		}
	}
}
