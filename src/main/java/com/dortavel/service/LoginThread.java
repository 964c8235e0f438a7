package com.dortavel.service;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.util.LogUtil;
import com.dortavel.util.UserManager;
import com.dortavel.xmpp.ConnectionManager;

/**
 * Logs the signed-in user (the chat account is the phone, as UserYou in the old chat) into the XMPP
 * server off the main thread and reports the outcome through the service's pending message: 1
 * logged in, 0 failed.
 */
class LoginThread extends Thread {
	final XmppLoginService service;

	LoginThread(XmppLoginService service) {
		this.service = service;
	}

	@Override
	public void run() {
		UserInfo2 user = new UserManager(service.getApplicationContext()).getUser();
		boolean isLogined = false;
		try {
			isLogined = ConnectionManager.getInstance().login(user.getPhone(), user.getPassword(),
					service.getApplicationContext());
		} catch (Exception e) {
			LogUtil.e("XmppLoginService", "登录异常：" + e);
		}
		service.pendingMessage.what = isLogined ? 1 : 0;
		service.dispatchMessage(service.pendingMessage);
	}
}
