package com.dortavel.dongdong;

import android.content.DialogInterface;

import com.dortavel.widget.ConfirmDialog;

class ChatBlackDialogDismissListener implements DialogInterface.OnDismissListener {
	final ChatActivity2 this$0;
	private final ConfirmDialog val$mBlackDialog;

	ChatBlackDialogDismissListener(ChatActivity2 paramChatActivity2, ConfirmDialog paramConfirmDialog) {
		this.this$0 = paramChatActivity2;
		this.val$mBlackDialog = paramConfirmDialog;
	}

	/**
	 * When this dialog closes, val$mBlackDialog is dismissed too and the activity finishes, so
	 * every dismissal leaves the chat.
	 */
	public void onDismiss(DialogInterface paramDialogInterface) {
		this.val$mBlackDialog.dismiss();
		this.this$0.finish();

	}
}
