/*
 * Issues community requests: home and recommendation pages, lists, info, content, collections,
 * tabs, search and navigation. Each method either builds a small map from its arguments or
 * forwards a caller-supplied HashMap or null. It passes that with a "Community/..." path to
 * ApiRequest.builder and sends the executed request with the observer through
 * RequestScheduler.send. In most signatures here the observer comes first. Only getCommunityHome,
 * getRecommendHome, getCommunityList and getCommunityNav set a cache flag, each from a caller
 * argument.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class CommunityApi {
    /**
     * No parameters are sent; null stands in for the map, and only the cache flag varies between
     * calls.
     */
    public static void getCommunityHome(StringObserver observer, boolean setNewCache) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityHome", null)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    /**
     * categoryStart is sent as CategoryStart, and setCache decides caching for this one call.
     */
    public static void getRecommendHome(StringObserver observer, int categoryStart, boolean setCache) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CategoryStart", categoryStart);
        RequestScheduler.send(ApiRequest.builder("Community/GetRecommendHome", map)
                .setCacheEnabled(setCache)
                .build().execute(), observer);
    }

    public static void getCommunityList(StringObserver observer, boolean setNewCache) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityList", null)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    /**
     * The caller's map is forwarded as given. The methods below that take a HashMap work the same
     * way, so the caller supplies every key.
     */
    public static void collectCommunity(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Community/CollectCommunity", map)
                .build().execute(), observer);
    }

    public static void getCommunityUpdateCount(StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityUpdateCount", null)
                .build().execute(), observer);
    }

    /**
     * Builds a one-key map holding CommunityId; setCommunityTop and getUserTabList send the same
     * single key.
     */
    public static void getCommunityInfo(StringObserver observer, int communityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CommunityId", communityId);
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityInfo", map)
                .build().execute(), observer);
    }

    public static void getCommunityUserPage(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityUserPageV2", map)
                .build().execute(), observer);
    }

    public static void getCommunityContent(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityContent", map)
                .build().execute(), observer);
    }

    public static void getCommunityChatInfo(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityChatInfoV2", map)
                .build().execute(), observer);
    }

    public static void setCommunityTop(StringObserver observer, int communityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CommunityId", communityId);
        RequestScheduler.send(ApiRequest.builder("Community/SetCommunityTop", map)
                .build().execute(), observer);
    }

    public static void collectContent(StringObserver observer, HashMap<String, Object> params) {
        RequestScheduler.send(ApiRequest.builder("Community/CollectContent", params)
                .build().execute(), observer);
    }

    public static void getCollectList(StringObserver observer, HashMap<String, Object> map) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCollectList", map)
                .build().execute(), observer);
    }

    public static void getUserTabList(StringObserver observer, int communityId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommunityId", communityId);
        RequestScheduler.send(ApiRequest.builder("Community/GetUserTabList", params)
                .build().execute(), observer);
    }

    public static void searchCommunity(StringObserver observer, HashMap<String, Object> params) {
        RequestScheduler.send(ApiRequest.builder("Community/SearchCommunity", params)
                .build().execute(), observer);
    }

    /**
     * This is the only method here that takes both a caller map and a cache flag.
     */
    public static void getCommunityNav(StringObserver observer, HashMap<String, Object> params, boolean setNewCache) {
        RequestScheduler.send(ApiRequest.builder("Community/GetCommunityNav", params)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    /**
     * Argument names and keys differ: districtId is sent as AreaId and categoryStart as Type. The
     * observer is the last parameter here, unlike the rest of the class.
     */
    public static void getProjectListByArea(int districtId, int categoryStart, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AreaId", districtId);
        params.put("Type", categoryStart);
        RequestScheduler.send(ApiRequest.builder("Community/GetProjectListByArea", params)
                .build().execute(), observer);
    }
}
