package com.dortavel.dongdong;

import android.os.Handler;
import android.os.Message;

class ChatScrollToEndHandler extends Handler {
	final ChatActivity2 this$0;

	ChatScrollToEndHandler(ChatActivity2 paramChatActivity2) {
		super();
		this.this$0 = paramChatActivity2;
	}

	/**
	 * Any message, whatever its what, moves lv_chat toward its end; it is skipped while lv_chat is
	 * null.
	 */
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (this.this$0.lv_chat != null) {
			this.this$0.lv_chat.setSelection(this.this$0.lv_chat.getCount() - 1);
		}
	}
}
