/*
 * Handles the reply to the password change request. On status 200 it shows a success toast, drops
 * the current connection and calls login with the new password. Any other status shows the
 * server's message, and a network failure only shows an error.
 */
package com.dortavel.dongdong;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.xmpp.ConnectionManager;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

class ResetPasswordRequestListener implements RequestListener {
	private final String password;
	final ResetPasswordActivity activity;
	
	ResetPasswordRequestListener(ResetPasswordActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}
	
	@Override
	public void onException(BaseException error, int requestCode) {
		NetworkUtil.showNetworkError(activity);
	}
	
	@Override
	public void onComplete(String result, int requestCode) {
		Gson gson = new Gson();
		JsonResponse jr = gson.fromJson(result,
					new TypeToken<JsonResponse<String, String>>() {
					}.getType());

		if (jr.StatsCode == 200) {
			ToastUtil.show(activity, "修改成功");
			// The old connection is closed before logging in again; ResetPasswordLoginListener
			// then starts XmppLoginService to open a new one.
			ConnectionManager.getInstance().disconnect();
			activity.login(password);
		} else {
			ToastUtil.show(activity, jr.Message);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onCache(String arg0, int arg1) {
		
	}
}
