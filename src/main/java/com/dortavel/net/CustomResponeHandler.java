/*
 * Adapts the request listener to a single abstract onSuccess(code, json). Each completed result is
 * forwarded with the request id as code, while exceptions, cancellation and cached results are
 * ignored, so onSuccess is never called for them.
 */
package com.dortavel.net;

import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * 只关心成功返回的请求回调，code 为接口编号
 */
public abstract class CustomResponeHandler implements RequestListener {

    public abstract void onSuccess(int code, String json);

    @Override
    public void onComplete(String result, int id) {
        onSuccess(id, result);
    }

    @Override
    public void onException(BaseException exception, int id) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
