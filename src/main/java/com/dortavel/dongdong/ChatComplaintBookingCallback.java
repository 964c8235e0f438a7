package com.dortavel.dongdong;

import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.utils.BookingChecker;

class ChatComplaintBookingCallback implements BookingChecker.BookingCallback {
	final ChatActivity2 this$0;

	ChatComplaintBookingCallback(ChatActivity2 paramChatActivity2) {
		this.this$0 = paramChatActivity2;
	}

	public void onError() {
		this.this$0.cancleLoadingDialog();
	}

	/**
	 * Every status except 5 opens the complaint screen for index. Status 5 refreshes the chat
	 * status and the list instead.
	 */
	public void onSuccess(IsCanBookingEntity paramIsCanBookingEntity) {
		this.this$0.cancleLoadingDialog();
		if (paramIsCanBookingEntity.ErrorStatus == 5) {
			this.this$0.updateChatStatus();
			this.this$0.adapter.notifyDataSetChanged();
			return;
		}
		this.this$0.showComplaint(this.this$0.index);
	}
}
