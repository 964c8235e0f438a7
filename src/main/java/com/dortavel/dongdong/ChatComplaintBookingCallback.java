/*
 * Handles the booking check run before a complaint. Both outcomes close the loading dialog.
 * ErrorStatus 5 refreshes the chat status and the list instead of opening the complaint for
 * activity.index.
 */
package com.dortavel.dongdong;

import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.utils.BookingChecker;

class ChatComplaintBookingCallback implements BookingChecker.BookingCallback {
	final ChatActivity2 activity;

	ChatComplaintBookingCallback(ChatActivity2 chatActivity) {
		this.activity = chatActivity;
	}

	public void onError() {
		this.activity.cancleLoadingDialog();
	}

	public void onSuccess(IsCanBookingEntity entity) {
		this.activity.cancleLoadingDialog();
		if (entity.ErrorStatus == 5) {
			this.activity.updateChatStatus();
			this.activity.adapter.notifyDataSetChanged();
			return;
		}
		this.activity.showComplaint(this.activity.index);
	}
}
