/*
 * Requests payment orders for WeChat Pay and Alipay from the Pay endpoints, and checks whether a
 * WeChat payment succeeded. The two order methods without login take a string order id plus a Sign
 * value, while the NeedLogin pair take an integer order id and send no Sign. Each call builds one
 * map and schedules the request with the caller's observer.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class PayApi {
    /**
     * 获取微信支付订单
     *
     * @param OrderId
     * @param Sign
     * @param observer
     */
    public static void getWxPayOrder(String OrderId, String Sign, StringObserver observer) {
        // Both values are put unchecked, so a null OrderId or Sign is still stored under its key.
        Map<String, Object> param = new HashMap();
        param.put("OrderId", OrderId);
        param.put("Sign", Sign);

        ApiRequest request = ApiRequest.builder("Pay/WxPayOrder", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取支付宝订单
     *
     * @param OrderId
     * @param Sign
     * @param observer
     */
    public static void getAliPayOrder(String OrderId, String Sign, StringObserver observer) {
        Map<String, Object> param = new HashMap();
        param.put("OrderId", OrderId);
        param.put("Sign", Sign);
        ApiRequest request = ApiRequest.builder("Pay/AliPayOrder", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取微信支付订单（需登录）
     *
     * @param OrderId
     * @param observer
     */
    public static void getWxPayOrderNeedLogin(int OrderId, StringObserver observer) {
        // Only OrderId, boxed to Integer, is sent; no Sign is added here, unlike getWxPayOrder.
        Map<String, Object> param = new HashMap();
        param.put("OrderId", OrderId);

        ApiRequest request = ApiRequest.builder("Pay/WxPayOrderNeedLogin", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取支付宝订单（需登录）
     *
     * @param OrderId
     * @param observer
     */
    public static void getAliPayOrderNeedLogin(int OrderId, StringObserver observer) {
        Map<String, Object> param = new HashMap();
        param.put("OrderId", OrderId);
        ApiRequest request = ApiRequest.builder("Pay/AliPayOrderNeedLogin", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 微信支付是否成功
     *
     * @param OutTradeNo
     * @param observer
     */
    public static void getWxPayIsSuccess(String OutTradeNo, StringObserver observer) {
        // The payment is looked up by OutTradeNo rather than by OrderId.
        Map<String, Object> param = new HashMap();
        param.put("OutTradeNo", OutTradeNo);
        ApiRequest request = ApiRequest.builder("Pay/GetWxPayIsSuccess", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
