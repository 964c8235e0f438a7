package com.dortavel.service;

import com.dortavel.util.LogUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Result of registering the Frontia push ids with the server (request 105). The ids themselves
 * travel in the Authorization header, so the result is only logged.
 */
class RegisterCallback implements RequestListener {
    final PushMessageReceiver receiver;

    RegisterCallback(PushMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onComplete(String result, int id) {
        LogUtil.e(PushMessageReceiver.TAG + "_register", result);
    }

    @Override
    public void onException(BaseException exception, int id) {
        LogUtil.e(PushMessageReceiver.TAG + "_register", String.valueOf(exception));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
