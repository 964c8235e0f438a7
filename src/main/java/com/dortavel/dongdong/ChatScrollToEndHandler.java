/*
 * Scrolls the chat list to its last row whenever any message arrives, skipping the call while
 * lv_chat is still null.
 */
package com.dortavel.dongdong;

import android.os.Handler;
import android.os.Message;

class ChatScrollToEndHandler extends Handler {
	final ChatActivity2 activity;

	ChatScrollToEndHandler(ChatActivity2 chatActivity) {
		super();
		this.activity = chatActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity.lv_chat != null) {
			this.activity.lv_chat.setSelection(this.activity.lv_chat.getCount() - 1);
		}
	}
}
