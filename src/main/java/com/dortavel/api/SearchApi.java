/*
 * Wraps the search endpoints. Each method fills an optional parameter map, builds an ApiRequest
 * for its path, executes it and passes the result with the observer to RequestScheduler.send. Two
 * of the four methods send null instead of a map.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class SearchApi {

    public static void getSearchDataList(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("Search/GetSearchDataList", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    @Deprecated
    public static void getFindUserJobs(StringObserver observer, boolean refresh) {
        // The boolean named refresh goes straight to cacheable, so passing true turns the
        // cacheable option on.
        ApiRequest apiRequest = ApiRequest.builder("Search/GetFindUserJobs", null).cacheable(refresh).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * keyWord goes into the map under Keyword with no null or empty check.
     * SecondHouseSourceApi.houseAutoComplete spells its key KeyWord, so each key must keep the
     * spelling its own endpoint uses.
     */
    public static void searchSubject(StringObserver observer, int start, String keyWord) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Start", start);
        paras.put("Keyword", keyWord);
        ApiRequest apiRequest = ApiRequest.builder("Search/SearchSubject", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void searchProject(String keyword, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Keyword", keyword);
        ApiRequest apiRequest = ApiRequest.builder("Search/SearchProject", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
