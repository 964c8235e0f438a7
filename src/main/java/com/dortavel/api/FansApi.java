/*
 * Sends follow and fan-list requests under the Fans controller. Each method forwards the
 * caller-built HashMap unchanged to ApiRequest.builder and hands the executed request with the
 * observer to RequestScheduler.send. The four methods differ only in the path; none sets a cache
 * flag, and every key comes from the caller.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class FansApi {
    public static void attention(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Fans/Attention", map)
                .build().execute(), observer);
    }

    public static void attentionList(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Fans/AttentionList", map)
                .build().execute(), observer);
    }

    public static void fansList(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Fans/FansList", map)
                .build().execute(), observer);
    }

    public static void allAttentionList(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Fans/AllAttentionList", map)
                .build().execute(), observer);
    }
}
