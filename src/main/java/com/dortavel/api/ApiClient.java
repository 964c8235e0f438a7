/*
 * Static pass-through for older screens that address endpoints by numeric id; both methods forward
 * their arguments unchanged to ApiRequest.
 */
package com.dortavel.api;

import android.content.Context;

import com.dortavel.net.ApiRequest;
import com.garnevex.http.async.RequestListener;

import java.util.Map;

/**
 * 旧界面按接口编号请求，与 ApiRequest.request 相同
 */
public class ApiClient {

    public static void request(Context context, int apiId, Map<String, ?> params,
                               RequestListener listener, boolean isRefresh) {
        ApiRequest.request(context, apiId, params, listener, isRefresh);
    }

    /**
     * Cancels by the same apiId that was used in request.
     */
    public static void cancel(int apiId) {
        ApiRequest.cancel(apiId);
    }
}
