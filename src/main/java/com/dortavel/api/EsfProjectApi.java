/*
 * Sends project search, collection and layout requests under the EsfProject controller.
 * searchProjects flattens a CommunitySearchEntity into a map; the other methods build small maps
 * from int arguments or forward a caller map. Every method then passes its map through
 * ApiRequest.builder, builds and executes the request, and sends it through RequestScheduler.send
 * with the observer. None of them enables caching.
 */
package com.dortavel.api;

import com.dortavel.entity.house.CommunitySearchEntity;
import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class EsfProjectApi {
    /**
     * Copies six fields of obj into the map under keys of the same names: AreaId, Key, PageIndex,
     * Order, PriceFrom and PriceTo. A null obj throws NullPointerException on the first field
     * read. If any field is a reference holding null, the map stores null under that key, which
     * HashMap allows.
     */
    public static void searchProjects(CommunitySearchEntity obj, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("AreaId", obj.AreaId);
        map.put("Key", obj.Key);
        map.put("PageIndex", obj.PageIndex);
        map.put("Order", obj.Order);
        map.put("PriceFrom", obj.PriceFrom);
        map.put("PriceTo", obj.PriceTo);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetProjectSearchList", map)
                .build().execute(), observer);
    }

    public static void getCollectProjectList(int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetEsfProjectCollectList", params)
                .build().execute(), observer);
    }

    public static void getCollectEsfSource(int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetCollectEsfSource", params)
                .build().execute(), observer);
    }

    public static void getCollectEsfSubject(int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetCollectEsfSubject", params)
                .build().execute(), observer);
    }

    public static void collectEsfProject(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("EsfProject/CollectEsfProject", map)
                .build().execute(), observer);
    }

    /**
     * houseId is sent under XmId.
     */
    public static void getHuxingTab(int houseId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("XmId", houseId);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetHuxingTab", map)
                .build().execute(), observer);
    }

    /**
     * Sends housePhase under the same XmId key used by getHuxingTab, and roomType under Type.
     */
    public static void getHuxingList(int housePhase, int roomType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("XmId", housePhase);
        params.put("Type", roomType);
        RequestScheduler.send(ApiRequest.builder("EsfProject/GetHuxingList", params)
                .build().execute(), observer);
    }
}
