/*
 * Records an operation by sending its integer type under OperateType to the OperateLog endpoint
 * and scheduling the request with the given observer.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class OperateLogApi {
    public static void insertOperateLog(int type, StringObserver observer) {
        Map<String, Object> param = new HashMap<>();
        param.put("OperateType", type);
        ApiRequest request = ApiRequest.builder("OperateLog/InsertOperateLog", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
