/*
 * Joins a module and an endpoint name into the path "module/function" (for example, "Article" and
 * "PraiseV2" give "Article/PraiseV2"). It then builds and executes the request with the given
 * refresh flag and schedules its observable for the observer with the cache flag.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.Map;

public class BaseApi {
    protected static void sendRequest(String module, String function, Map<String, Object> params, StringObserver observer,boolean isReflash, boolean userCache) {
        ApiRequest request = ApiRequest.builder(module + "/" + function, params).setRefresh(isReflash).execute();
        RequestScheduler.schedule(request.toObservable(), observer, userCache);
    }
}
