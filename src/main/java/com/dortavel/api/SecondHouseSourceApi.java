/*
 * Wraps the second-hand house source endpoints. Each method builds an ApiRequest from an endpoint
 * path and parameters, executes it and hands the result with the observer to
 * RequestScheduler.send. Three methods take a ready HashMap from the caller, three build their own
 * map, and two send null. Wherever a refresh flag exists, it feeds cacheable directly.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class SecondHouseSourceApi {

    /**
     * The key is spelled KeyWord with a capital W and is sent to the endpoint exactly as written.
     */
    public static void houseAutoComplete(String keyWord, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("KeyWord", keyWord);
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/HouseAutoComplete", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }


    public static void getConcernStatusList(StringObserver observer, boolean refresh) {
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetConcernStatusList", null).cacheable(refresh).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The caller's HashMap is used as is, so its keys alone decide what the endpoint receives.
     */
    public static void getSearchProjectData(StringObserver observer, HashMap<String, Object> paras) {
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetSearchProjectData", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The int argument named type is stored under AreaId, so getAreaData(obs, 3, true) sends
     * AreaId 3 with cacheable on.
     */
    public static void getAreaData(StringObserver observer, int type, boolean refresh) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("AreaId", type);
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetAreaData", paras).cacheable(refresh).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getProjectSourceList(StringObserver observer, HashMap<String, Object> paras) {
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetProjectSourceList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * newCode is sent under ProjectId, and refresh goes straight to cacheable.
     */
    public static void getProjectInfo(StringObserver observer, int newCode, boolean refresh) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ProjectId", newCode);
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetProjectInfo", paras).cacheable(refresh).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getSearchData(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetSearchData", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * As with the other map-taking methods here, the caller supplies every key.
     */
    public static void getArticleList(StringObserver observer, HashMap<String, Object> paras){
        ApiRequest apiRequest = ApiRequest.builder("SecondHouseSource/GetArticleList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

}
