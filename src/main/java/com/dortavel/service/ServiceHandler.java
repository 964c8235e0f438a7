package com.dortavel.service;

import android.os.Handler;
import android.os.Message;

import com.dortavel.util.LogUtil;

/**
 * Handler on which PostService's XMPP send tasks report back; the outcome is logged.
 */
class ServiceHandler extends Handler {
	final PostService service;

	ServiceHandler(PostService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtil.i("XMPP", "---> PostService task result : " + msg.what + " , " + msg.obj);
	}
}
