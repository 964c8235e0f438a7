package com.dortavel.service;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 sends the newest pending circle post of PostDongCircleService.
 */
class PostHandler extends Handler {
	final PostDongCircleService service;

	PostHandler(PostDongCircleService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			service.sendLatestPost();
			break;
		}
	}
}
