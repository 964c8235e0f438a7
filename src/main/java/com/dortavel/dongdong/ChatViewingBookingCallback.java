package com.dortavel.dongdong;

import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.utils.BookingChecker;

class ChatViewingBookingCallback implements BookingChecker.BookingCallback {
	final ChatActivity2 this$0;

	ChatViewingBookingCallback(ChatActivity2 paramChatActivity2) {
		this.this$0 = paramChatActivity2;
	}

	/**
	 * Both outcomes close the loading dialog first.
	 */
	public void onError() {
		this.this$0.cancleLoadingDialog();
	}

	/**
	 * ErrorStatus 0 opens the viewing screen for index. 5 refreshes the chat status and the list.
	 * Any other status does nothing more.
	 */
	public void onSuccess(IsCanBookingEntity paramIsCanBookingEntity) {
		this.this$0.cancleLoadingDialog();
		if (paramIsCanBookingEntity.ErrorStatus == 0) {
			this.this$0.showSeeHouses(this.this$0.index);
			return;
		}
		if (paramIsCanBookingEntity.ErrorStatus == 5) {
			this.this$0.updateChatStatus();
			this.this$0.adapter.notifyDataSetChanged();
			return;
		}


	}
}
