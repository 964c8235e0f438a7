/*
 * Sends Bol module requests. Each method builds a "Bol/..." request from a map, executes it, and
 * passes its observable and the observer to the two-argument RequestScheduler.schedule, without
 * the cache flag that BaseApi passes. Three methods send the caller's map unchanged as the
 * parameters, so the caller is responsible for its keys.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class BolApi {
    public static void getMyConcertBolList(Map<String, Object> map, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("Bol/MyConcertBolList", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void bolConcert(int bolId, int contentType, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        // bolId and contentType are the only two fields this call sends.
        map.put("BolId", bolId);
        map.put("ContentType", contentType);
        ApiRequest request = ApiRequest.builder("Bol/BolConcert", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getProjectInfo(Map<String, Object> map, StringObserver observer) {
        // The refresh flag is forced on for project info.
        ApiRequest request = ApiRequest.builder("Bol/GetProjectInfoV3", map).setRefresh(true).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getConcernStatusList(Map<String, Object> map, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("Bol/GetConcernStatusList", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getRecommendBolList(boolean isReflash, StringObserver observer) {
        // Sends no parameters; the caller decides whether to refresh.
        ApiRequest request = ApiRequest.builder("Bol/GetRecommendBolList", null).setRefresh(isReflash).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getBolListByArea(int areaId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("AreaId", areaId);
        ApiRequest request = ApiRequest.builder("Bol/GetBolListByArea", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
