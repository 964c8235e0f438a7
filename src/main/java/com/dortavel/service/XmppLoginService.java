/*
 * Starts an XMPP login attempt on each start command and reports its status. With no network, it
 * sets AppContext.xmppLoggedIn to false and posts message 2 to the handler after 3 seconds.
 * Otherwise it broadcasts status 0 and starts a LoginThread. broadcastLoginStatus both stores
 * loginStatus in dk_xmpp_status and broadcasts it, so statusPrefs must be set first in
 * onStartCommand.
 */
package com.dortavel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dortavel.util.BehaviorLog;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.util.PrefsHelper;

public class XmppLoginService extends Service {

	private final String tag = "XmppLoginService";

	int loginStatus = -1;

	int retryCount = 0;

	Message pendingMessage;

	private PrefsHelper statusPrefs;

	/**
	 * 消息处理对象
	 */
	Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("XMPP","XmppLoginService onCreate");
		handler = new LoginHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("XMPP","XmppLoginService onStartCommand");
		statusPrefs = new PrefsHelper(getApplicationContext(),"dk_xmpp_status");

		BehaviorLog.record("登录XMPP", "启动登录服务");
		if (NetworkUtil.getNetworkType(this) == NetworkUtils.TYPE_NONE) {
			AppContext.xmppLoggedIn = false;
			loginStatus = 0;
			handler.sendEmptyMessageDelayed(2, 3000);
		} else {
			loginStatus = 0; 
			broadcastLoginStatus();
			login();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 登陆服务器
	 */
	void login() {
		LogUtil.e("XmppLoginService","登录");
		pendingMessage = new Message();
		LoginThread loginTask = new LoginThread(this);
		loginTask.start();
	}

	public void dispatchMessage(Message msg) {
		// obtainMessage does not return null, so every message is copied before sending, keeping
		// only what and obj. This avoids sending a Message object that may still be in use.
		if (handler.obtainMessage(msg.what, msg.obj) != null) {
			Message copy = new Message();
			copy.what = msg.what;
			copy.obj = msg.obj;
			msg = copy;
		}
		handler.sendMessage(msg);
	}

	final void broadcastLoginStatus() {
		Intent intent = new Intent();
		intent.setAction("action_login_status");
		intent.putExtra("status", loginStatus);
		statusPrefs.putInt("key_xmpp_status", loginStatus);
		sendBroadcast(intent);
	}
}
