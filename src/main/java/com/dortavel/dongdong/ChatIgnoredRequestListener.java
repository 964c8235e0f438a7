/*
 * Request listener whose four callbacks are all empty, so a request given it has its cache,
 * completion, cancel and error results discarded.
 */
package com.dortavel.dongdong;

import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

class ChatIgnoredRequestListener implements RequestListener {
	final ChatActivity2 activity;

	ChatIgnoredRequestListener(ChatActivity2 chatActivity) {
		this.activity = chatActivity;
	}

	public void onCache(String result, int id) {
	}

	public void onCancel() {
	}

	public void onComplete(String result, int id) {
	}

	public void onException(BaseException exception, int id) {
	}
}
