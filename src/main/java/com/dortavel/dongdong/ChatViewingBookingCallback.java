/*
 * Handles the booking check run before a viewing. Both outcomes close the loading dialog. Status 0
 * opens the viewing screen for activity.index, status 5 refreshes the chat status and the list,
 * and other statuses do nothing more.
 */
package com.dortavel.dongdong;

import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.utils.BookingChecker;

class ChatViewingBookingCallback implements BookingChecker.BookingCallback {
	final ChatActivity2 activity;

	ChatViewingBookingCallback(ChatActivity2 chatActivity) {
		this.activity = chatActivity;
	}

	public void onError() {
		this.activity.cancleLoadingDialog();
	}

	public void onSuccess(IsCanBookingEntity entity) {
		this.activity.cancleLoadingDialog();
		if (entity.ErrorStatus == 0) {
			this.activity.showSeeHouses(this.activity.index);
			return;
		}
		if (entity.ErrorStatus == 5) {
			this.activity.updateChatStatus();
			this.activity.adapter.notifyDataSetChanged();
			return;
		}


	}
}
