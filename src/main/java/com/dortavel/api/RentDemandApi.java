/*
 * Wraps the rent demand endpoints with one pattern throughout: build a parameter map, give it with
 * an endpoint path to ApiRequest.builder, execute, and pass the result and the caller's
 * StringObserver to RequestScheduler.send. None of these methods sets cacheable, so every request
 * keeps the builder's default. The methods are void and keep no state, so results reach callers
 * only through the observer.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class RentDemandApi {

    /**
     * The caller's map goes to the builder as given, so its keys must already carry the names the
     * endpoint expects; nothing is added or checked here.
     */
    public static void sendRentDemand(Map<String, Object> parameters, StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/SendRentDemandV2", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getRentDemandList(int pageIndex, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetRentDemandListV2", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }


    public static void getRentDemandInfo(int DemandId, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DemandId", DemandId);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetRentDemandInfoById", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The arguments come in the order PageIndex, PageSize, DemandId, Order, which differs from the
     * order of the puts below. HashMap keeps no insertion order, so only the keys matter, but
     * callers must follow the signature: (1, 20, 7, 0) sends DemandId 7 and Order 0.
     */
    public static void getRentDemandHouse(int PageIndex, int PageSize, int DemandId, int Order, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("PageIndex", PageIndex);
        parameters.put("PageSize", PageSize);
        parameters.put("Order", Order);
        parameters.put("DemandId", DemandId);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetRentDemandHouseV2", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteRentDemand(int DemandId, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DemandId", DemandId);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/DeleteRentDemandById", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Builds exactly the same map as deleteRentDemand and differs only in the endpoint path, so
     * keep the two paths from being swapped when editing.
     */
    public static void revokeRentDemand(int DemandId, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DemandId", DemandId);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/RevocationRentDemand", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Here the argument order is DemandId, Order, PageIndex, unlike getRentDemandHouse, and no
     * PageSize key is sent.
     */
    public static void getUserRentHouseList(int DemandId, int Order, int PageIndex, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DemandId", DemandId);
        parameters.put("Order", Order);
        parameters.put("PageIndex", PageIndex);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetUserRentHouseList", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The single key is HouseId, not DemandId, unlike the other single-id requests in this class.
     */
    public static void getRentHouse(int houseId, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("HouseId", houseId);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetRentHouse", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getRentDemandKnockBrockerList(Map<String, Object> parameters, StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetRentDemandKnockBrockerListV2", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Sends the same keys as getRentDemandHouse minus DemandId, so the request names no single
     * demand.
     */
    public static void getAllRentDemandHouseList(int PageIndex, int PageSize, int Order, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("PageIndex", PageIndex);
        parameters.put("PageSize", PageSize);
        parameters.put("Order", Order);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetAllRentDemandHouseListV2", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Only PageIndex and Order go into the map; no PageSize key is sent.
     */
    public static void getMatchRentDemandHouseList(int PageIndex, int Order, StringObserver observer) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("PageIndex", PageIndex);
        parameters.put("Order", Order);
        ApiRequest apiRequest = ApiRequest.builder("RentDemand/GetMatchRentDemandHouseList4ZSZZ", parameters).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
