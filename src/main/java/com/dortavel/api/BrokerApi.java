/*
 * Builds request parameters for broker district and agent server lookups. Each method hands the
 * prepared request, with the caller's observer, to RequestScheduler.send. Every method follows the
 * same chain: fill a map, pass an endpoint path and the map to ApiRequest.builder, optionally set
 * caching, then build and execute.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class BrokerApi {
    /**
     * Rstatus is added only when forceUpdate is true. With false the key is absent rather than 0,
     * so the request carries just AreaId.
     */
    public static void getSearchDistrictList(int districtId, boolean forceUpdate, boolean setCache, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("AreaId", districtId);
        if (forceUpdate) {
            params.put("Rstatus", 1);
        }
        RequestScheduler.send(ApiRequest.builder("Broker/GetSearchDistrictList", params)
                .setCacheEnabled(setCache)
                .build().execute(), observer);
    }

    /**
     * Passes null instead of a map and always enables caching, whatever the caller wants.
     */
    public static void getAllSearchDistrictList(StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Broker/GetAllSearchDistrictList", null)
                .setCacheEnabled(true)
                .build().execute(), observer);
    }

    public static void getAgentServerList(int pageIndex, boolean setNewCache, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        RequestScheduler.send(ApiRequest.builder("Broker/GetAgentServerList", params)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    /**
     * There is no setCacheEnabled call here, so caching stays at the builder's default.
     */
    public static void getSimpleAgentServerList(int agentUserId,
                                                int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("AgentUserId", agentUserId);
        params.put("PageIndex", pageIndex);
        RequestScheduler.send(ApiRequest.builder("Broker/GetSimpleAgentServerList", params)
                .build().execute(), observer);
    }
}
