package com.dortavel.dongdong;

import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

class ChatIgnoredRequestListener implements RequestListener {
	final ChatActivity2 this$0;

	ChatIgnoredRequestListener(ChatActivity2 paramChatActivity2) {
		this.this$0 = paramChatActivity2;
	}

	/**
	 * Every callback is empty, so results, cache hits, cancels and errors of the request are all
	 * ignored.
	 */
	public void onCache(String paramString, int paramInt) {
	}

	public void onCancel() {
	}

	public void onComplete(String paramString, int paramInt) {
	}

	public void onException(BaseException paramBaseException, int paramInt) {
	}
}
