/*
 * Runs on the looper it was created on and keeps XmppLoginService's retry loop. LoginThread posts
 * 1 or 0, and this handler updates service.loginStatus and retryCount, broadcasts the status and
 * stops the service at either end. Message 2 is the delayed retry tick.
 */
package com.dortavel.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.xmpp.XmppService;

/**
 * Messages of XmppLoginService: 1 the login succeeded, 0 it failed, 2 try again.
 * A success starts XmppService; three failures in a row give up with status 3.
 */
class LoginHandler extends Handler {
	final XmppLoginService service;

	LoginHandler(XmppLoginService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogUtil.d("XMPP", "XmppLoginService 登录成功");
			service.loginStatus = 2;
			service.retryCount = 0;
			AppContext.xmppLoggedIn = true;
			service.broadcastLoginStatus();
			service.startService(new Intent(service, XmppService.class));
			service.stopSelf();
			break;
		case 0:
			LogUtil.d("XMPP", "XmppLoginService 登录失败");
			// Example: the first and second failures schedule a retry after 3 seconds; the third
			// brings the count to 3, gives up and resets it.
			service.retryCount++;
			if (service.retryCount < 3) {
				sendEmptyMessageDelayed(2, 3000);
			} else {
				service.loginStatus = 3;
				service.retryCount = 0;
				service.broadcastLoginStatus();
				service.stopSelf();
			}
			break;
		case 2:
			// 没有网络时 3 秒后再试
			if (NetworkUtil.getNetworkType(service) == NetworkUtils.TYPE_NONE) {
				sendEmptyMessageDelayed(2, 3000);
			} else {
				service.login();
			}
			break;
		}
	}
}
