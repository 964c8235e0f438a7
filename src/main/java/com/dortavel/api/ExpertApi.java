/*
 * Sends expert directory, scheduling, order and chat-check requests. Every public method funnels
 * into sendExpertRequest, which prefixes "Expert/" to the method name and builds and executes the
 * ApiRequest. It then hands the request with the observer to RequestScheduler.send; no call
 * enables caching.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class ExpertApi {
    /**
     * Passes null as the parameter map, unlike getSubscribeInfo, which passes an empty map.
     */
    public static void getExpertTypeList(StringObserver observer) {
        sendExpertRequest(null, "GetExpertTypeList", observer);
    }

    public static void getExpertUserList(String key, int page, int type, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Key", key);
        params.put("PageIndex", page);
        params.put("Type", type);
        sendExpertRequest(params, "GetExpertUserList", observer);
    }

    public static void getExpertSetDayList(int userId, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ExpertUserId", userId);
        sendExpertRequest(params, "GetExpertSetDayList", observer);

    }

    /**
     * day is passed as a string under SetDay, so its format is whatever the caller supplies.
     */
    public static void getExpertSetTimePointList(int userId, String day, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ExpertUserId", userId);
        params.put("SetDay", day);
        sendExpertRequest(params, "GetExpertSetTimePointList", observer);
    }

    /**
     * All six values are sent as given under their own keys. payPrice is an int and setIdStr a
     * single string, so any id joining or price unit is up to the caller.
     */
    public static void createOrder(int expertId, String setDay, String setIdStr,
                                   int payPrice, String title, String payPhone, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ExpertUserId", expertId);
        params.put("SetDay", setDay);
        params.put("SetIdStr", setIdStr);
        params.put("PayPrice", payPrice);
        params.put("Title", title);
        params.put("PayPhone", payPhone);
        sendExpertRequest(params, "CreateOrder", observer);
    }

    public static void getMyOrderListToUser(int pageIndex, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        sendExpertRequest(params, "GetMyOrderListToUser", observer);
    }

    public static void getMyOrderListToExpert(int pageIndex, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        sendExpertRequest(params, "GetMyOrderListToExpert", observer);
    }


    /**
     * The method name is written in lowercase, so the path becomes "Expert/getorderinfo", while
     * every other call here uses capitalised names.
     */
    public static void getOrderInfo(int orderId, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        sendExpertRequest(params, "getorderinfo", observer);
    }

    /**
     * Public, so any Expert method can be called by name from outside this class. pars may be null
     * or empty, and methodName is concatenated as is; for example "CreateOrder" gives
     * "Expert/CreateOrder".
     */
    public static void sendExpertRequest(HashMap<String, Object> pars, String methodName, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Expert/" + methodName, pars)
                .build().execute(), observer);
    }

    public static void checkIsNeedAlertBeforeChat(int targetUid, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ChatUserId", targetUid);
        sendExpertRequest(params, "CheckIsNeedAlertBeforeChat", observer);
    }

    public static void sendMessageToExpertOrder(int orderId, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        sendExpertRequest(params, "SendMessageToExpertOrder", observer);
    }

    /**
     * Sends a new empty HashMap rather than null.
     */
    public static void getSubscribeInfo(StringObserver observer) {
        sendExpertRequest(new HashMap<String, Object>(), "GetSubscribeInfo", observer);
    }
}
