/*
 * Handles recording messages on the looper of the thread that created it. Message 0 ends a
 * recording still in progress, restores the press-to-talk button and picks a toast by duration.
 * Messages 1 and 2 toggle the raised-finger state through recordUpHand and recordDownHand, with
 * isRecordUpHand making each transition run once.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dortavel.util.ToastUtil;

import java.io.IOException;

class ChatRecordHandler extends Handler {
	final ChatActivity2 activity;

	ChatRecordHandler(ChatActivity2 chatActivity) {
		super();
		this.activity = chatActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 0:
			// A message that arrives after RECORD_STATE has left RECORD_ING is ignored.
			if (ChatActivity2.RECORD_STATE != ChatActivity2.RECORD_ING) {
				return;
			}
			ChatActivity2.RECORD_STATE = ChatActivity2.RECORD_OUTTIME;
			this.activity.mMicUIView.setVisibility(View.GONE);
			this.activity.bt_recording.setVisibility(View.VISIBLE);
			this.activity.bt_recording.setText(this.activity.getResources().getString(R.string.press_to_speaking));
			try {
				this.activity.audioRecorder.stopRecording();
				ChatActivity2.voiceValue = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Under half a second the state is reset to RECORD_NO; longer recordings keep
			// RECORD_OUTTIME and only get a toast, which varies with isSendRecord.
			if (ChatActivity2.recordTime < 0.5D) {
				ToastUtil.showToast((Context) this.activity, "录音时间太短！");
				ChatActivity2.RECORD_STATE = ChatActivity2.RECORD_NO;
				return;
			} else if (this.activity.isSendRecord) {
				ToastUtil.showToast((Context) this.activity, "语音最长不能超过1分钟，松开发送！");
				return;
			} else {
				ToastUtil.showToast((Context) this.activity, "语音最长不能超过1分钟！");
				return;
			}
		case 1:
			if (this.activity.isRecordUpHand) {
				this.activity.recordUpHand();
				this.activity.isRecordUpHand = false;
			}
			this.activity.recordDownHand();
			return;
		// Case 2 leaves the switch and runs the code below, calling recordUpHand only on the first
		// such message until case 1 clears the flag.
		case 2:
		}
		if (!this.activity.isRecordUpHand) {
			this.activity.isRecordUpHand = true;
			this.activity.recordUpHand();
		}
	}
}
