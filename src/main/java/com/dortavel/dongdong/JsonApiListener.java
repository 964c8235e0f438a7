package com.dortavel.dongdong;

import com.dortavel.util.LogUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料页的请求回调：返回内容解析为 JSONObject 交给 onApiComplete，
 * 之后（出错时也一样）调用 onComplete()
 */
abstract class JsonApiListener implements RequestListener {

    /**
     * @return 是否处理了返回
     */
    public abstract boolean onApiComplete(int apiType, JSONObject result);

    /**
     * 请求结束
     */
    public abstract void onComplete();

    @Override
    public void onComplete(String result, int id) {
        try {
            onApiComplete(id, new JSONObject(result));
        } catch (JSONException e) {
            LogUtil.e("JsonApiListener", e.getMessage());
        } finally {
            onComplete();
        }
    }

    @Override
    public void onException(BaseException exception, int id) {
        LogUtil.e("JsonApiListener", exception.getMessage());
        onComplete();
    }
}
