/*
 * Wraps the topic endpoints. Both methods put one TopicId key in a map and send it to their path
 * through ApiRequest and RequestScheduler.send, with replies reaching only the observer.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 话题相关接口集合
 */

public class TopicApi {

    public static void collectTopic(int id, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("TopicId", id);
        ApiRequest apiRequest = ApiRequest.builder("Topic/CollectionTopic", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Builds the same map as collectTopic; only the endpoint path differs.
     */
    public static void cancelTopic(int id, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("TopicId", id);
        ApiRequest apiRequest = ApiRequest.builder("Topic/CancelTopic", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

}
