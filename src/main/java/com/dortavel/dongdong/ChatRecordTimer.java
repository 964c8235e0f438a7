/*
 * Loops while RECORD_STATE is RECORD_ING, adding 0.2 to the shared recordTime every 200 ms. It
 * posts an amplitude update to uiHandler each tick and, from 50 s on, a once-per-second countdown.
 * At MAX_TIME it asks imgHandle to stop.
 */
package com.dortavel.dongdong;

import android.os.Message;

class ChatRecordTimer implements Runnable {
	final ChatActivity2 activity;

	ChatRecordTimer(ChatActivity2 chatActivity) {
		this.activity = chatActivity;
	}

	public void run() {
		ChatActivity2.recordTime = 0.0F;
		while (true) {
			if (ChatActivity2.RECORD_STATE != ChatActivity2.RECORD_ING) {
				return;
			}
			// At MAX_TIME the loop keeps sending message 0 without sleeping until the handler
			// leaves RECORD_ING; a MAX_TIME of 0 means no limit.
			if ((ChatActivity2.recordTime >= ChatActivity2.MAX_TIME) && (ChatActivity2.MAX_TIME != 0)) {
				this.activity.imgHandle.sendEmptyMessage(0);
			} else {
				try {
					Thread.sleep(200L);
					ChatActivity2.recordTime = (float) (ChatActivity2.recordTime + 0.2D);
					if ((ChatActivity2.recordTime < ChatActivity2.MAX_TIME) && (ChatActivity2.recordTime >= 50.0F)) {
						// Rounding to tenths absorbs float drift from repeated 0.2 additions. For
						// example, 53.0 gives i=530, so arg1 is MAX_TIME minus 53.
						int i = Math.round(10.0F * ChatActivity2.recordTime);
						if (i % 10 == 0) {
							Message message = Message.obtain();
							message.what = 2;
							message.arg1 = (ChatActivity2.MAX_TIME - i / 10);
							this.activity.uiHandler.sendMessage(message);
						}
					}
					if (ChatActivity2.RECORD_STATE != ChatActivity2.RECORD_ING) {
						continue;
					}
					ChatActivity2.voiceValue = this.activity.audioRecorder.getAmplitude();
					this.activity.uiHandler.sendEmptyMessage(1);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
