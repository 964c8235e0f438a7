package com.dortavel.dongdong;

import android.content.DialogInterface;

import com.dortavel.widget.ConfirmDialog;

class ChatBlackDialogDismissListener implements DialogInterface.OnDismissListener {
	final ChatActivity2 activity;
	private final ConfirmDialog blackDialog;

	ChatBlackDialogDismissListener(ChatActivity2 chatActivity, ConfirmDialog confirmDialog) {
		this.activity = chatActivity;
		this.blackDialog = confirmDialog;
	}

	/**
	 * When this dialog closes, blackDialog is dismissed too and the activity finishes, so
	 * every dismissal leaves the chat.
	 */
	public void onDismiss(DialogInterface dialog) {
		this.blackDialog.dismiss();
		this.activity.finish();

	}
}
