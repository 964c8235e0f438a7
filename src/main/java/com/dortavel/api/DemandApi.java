/*
 * Sends demand, house-matching and sale-house requests under the Demand controller. Most methods
 * forward a caller-built map untouched, so the keys and values each endpoint receives are decided
 * entirely by the caller. Only ignoreAgentServer, getMatchHouseList and
 * getDemandMatchNewSourceListPage build their own maps, and getDemandMatchNewSourceList sends
 * null. Each method passes its map and path to ApiRequest.builder, builds and executes the
 * request, and hands it with the observer to RequestScheduler.send. Just the two
 * GetDemandMatchNewSourceList methods set a cache flag.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class DemandApi {
    /**
     * The map goes to the builder as the caller made it. No keys are added, checked or defaulted
     * here, and the same holds for every Map-taking method in this class.
     */
    public static void getProjectList(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetProjectList", map)
                .build().execute(), observer);
    }

    public static void revocationDemand(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/RevocationDemand", map)
                .build().execute(), observer);
    }

    public static void getProjectListByKey(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetProjectListByKey", map)
                .build().execute(), observer);
    }

    public static void deleteDemandById(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/DeleteDemandById", map)
                .build().execute(), observer);
    }

    /**
     * The endpoint path carries its own version suffix (V5 here). Changing which server version is
     * called means editing this string, not the parameters.
     */
    public static void sendDemand(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/SendDemandV5", map)
                .build().execute(), observer);
    }

    public static void getDemandHouse(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandHouseV3", map)
                .build().execute(), observer);
    }

    public static void getDemandInfoById(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandInfoByIdV2", map)
                .build().execute(), observer);
    }

    public static void getDemandList(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandListV3", map)
                .build().execute(), observer);
    }

    public static void getAllDemandHouseList(Map<String, Object> params, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetAllDemandHouseListV2", params)
                .build().execute(), observer);
    }

    public static void getUserSaleHouseList(Map<String, Object> params, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetUserSaleHouseList", params)
                .build().execute(), observer);
    }

    public static void getSaleHouse(Map<String, Object> params, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetSaleHouse", params)
                .build().execute(), observer);
    }

    public static void getMatchDemandHouseList(Map<String, Object> params, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetMatchDemandHouseList4ZSZZ", params)
                .build().execute(), observer);
    }

    public static void updateDemandSourceStatus(Map<String, Object> params, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/UpdateDemandSourceStatusV5", params)
                .build().execute(), observer);
    }

    public static void getDemandKnockBrockerList(Map<String, Object> map, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandKnockBrockerListV3", map)
                .build().execute(), observer);
    }

    /**
     * Wraps one int under BrokerId. There is no cache flag, so the builder's default applies.
     */
    public static void ignoreAgentServer(int brokerId, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BrokerId", brokerId);
        RequestScheduler.send(ApiRequest.builder("Demand/IgnoreAgentServer", map)
                .build().execute(), observer);
    }

    /**
     * agentUserDemandIdList is sent as one string, so any list formatting is done by the caller.
     * operateType and demandType go out as ints without a range check.
     */
    public static void getMatchHouseList(String agentUserDemandIdList,
                                         int operateType, int demandType, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AgentUserDemandIdList", agentUserDemandIdList);
        params.put("OperateType", operateType);
        params.put("DemandType", demandType);
        RequestScheduler.send(ApiRequest.builder("Demand/GetMatchHouseList", params)
                .build().execute(), observer);
    }

    /**
     * No parameters: null is passed as the map, and setCache alone decides caching.
     */
    public static void getDemandMatchNewSourceList(boolean setCache, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandMatchNewSourceList", null)
                .setCacheEnabled(setCache)
                .build().execute(), observer);
    }

    /**
     * Paged counterpart of the method above, on the 4Page endpoint path. pageIndex and sourceType
     * are sent as given, and cacheEnabled is applied per call.
     */
    public static void getDemandMatchNewSourceListPage(int pageIndex, int sourceType,
                                                       boolean cacheEnabled, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        params.put("SourceType", sourceType);
        RequestScheduler.send(ApiRequest.builder("Demand/GetDemandMatchNewSourceList4Page", params)
                .setCacheEnabled(cacheEnabled)
                .build().execute(), observer);
    }
}
