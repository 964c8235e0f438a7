/*
 * Stores each callback's id and text in shared fields before calling onRequest, so a subclass
 * reads them there; the next callback overwrites them.
 */
package com.dortavel.dongdong;

import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * 个人咚圈页的请求回调：记下接口编号（mApiType）和返回内容（mApiResult）后调用 onRequest，
 * 返回了内容为 ApiClientContact.Success，出错为 ApiClientContact.Timeout（mApiResult 为出错信息）
 */
abstract class ApiResultListener implements RequestListener {
    int mApiType;
    String mApiResult;

    abstract void onRequest(int state);

    @Override
    public void onComplete(String result, int id) {
        mApiType = id;
        mApiResult = result;
        onRequest(ApiClientContact.Success);
    }

    @Override
    public void onException(BaseException exception, int id) {
        mApiType = id;
        // A null exception gives an empty text; a null message gives "null".
        mApiResult = exception == null ? "" : String.valueOf(exception.getMessage());
        onRequest(ApiClientContact.Timeout);
    }

    /**
     * A cancelled request never reaches onRequest.
     */
    @Override
    public void onCancel() {
    }
}
