package com.dortavel.service;

import com.dortavel.bean.UserInfo;
import com.dortavel.db.UserCache;
import com.dortavel.util.LogUtil;
import com.dortavel.xmpp.ConnectionManager;

/**
 * Logs the stored user into the XMPP server off the main thread and reports the outcome through
 * the service's pending message: 1 logged in, 0 failed.
 */
class LoginThread extends Thread {
	final XmppLoginService service;

	LoginThread(XmppLoginService service) {
		this.service = service;
	}

	@Override
	public void run() {
		UserCache userCache = new UserCache(service.getApplicationContext());
		UserInfo user = userCache.getUserInfo();
		userCache.close();
		boolean isLogined = false;
		try {
			isLogined = ConnectionManager.getInstance().login(user.getUserName(), user.getPassword(),
					service.getApplicationContext());
		} catch (Exception e) {
			LogUtil.e("XmppLoginService", "登录异常：" + e);
		}
		service.pendingMessage.what = isLogined ? 1 : 0;
		service.dispatchMessage(service.pendingMessage);
	}
}
