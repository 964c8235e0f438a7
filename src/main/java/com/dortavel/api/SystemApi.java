/*
 * Wraps the System endpoints. Each method builds an ApiRequest from an endpoint path and either a
 * parameter map or null, executes it and passes the result with the observer to
 * RequestScheduler.send. Two methods call the three-argument form of send with false, and the rest
 * use the two-argument form.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class SystemApi {

    public static void getToken(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("System/GetToken", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Builds the same request as getToken. The only difference is the extra false passed to
     * RequestScheduler.send, so a change to one token request should be mirrored in the other.
     */
    public static void getTokenUncached(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("System/GetToken", null).build();
        RequestScheduler.send(apiRequest.execute(), observer, false);
    }

    /**
     * sendVoiceValid and sendValid fill identical Phone and OperateType keys and differ only in
     * the endpoint path.
     */
    public static void sendVoiceValid(String phone, int type ,StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Phone", phone);
        paras.put("OperateType", type);
        ApiRequest apiRequest = ApiRequest.builder("System/SendVoiceValid", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void sendValid(String phone,int type , StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Phone", phone);
        paras.put("OperateType", type);
        ApiRequest apiRequest = ApiRequest.builder("System/SendValid", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The mobile argument is sent under Phone, the same key the two send methods above use, and
     * code is sent under Validate.
     */
    public static void checkValidate(String mobile, String code, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Phone", mobile);
        paras.put("Validate", code);
        ApiRequest apiRequest = ApiRequest.builder("System/CheckValidate", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * isOpen is an int rather than a boolean and is sent as given.
     */
    public static void pushOperate(int pushType, int isOpen, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("PushType", pushType);
        paras.put("IsOpen", isOpen);
        ApiRequest apiRequest = ApiRequest.builder("System/PushOperate", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getUpdate(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("System/GetUpdate", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * All three strings go into the map unchecked, so null values reach the builder as they are.
     */
    public static void errorLog(String feedbackContent, String manufacturer, String system , StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("FeedbackContent", feedbackContent);
        paras.put("Manufacturer", manufacturer);
        paras.put("System", system);
        ApiRequest apiRequest = ApiRequest.builder("System/ErrorLog", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The endpoint path is all lower case here, unlike the other System paths, and it is sent
     * exactly as written.
     */
    public static void getOauthServers(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("System/getoauthservers", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getPackInfo(String bugId, int packVersion, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("BugId", bugId);
        paras.put("PackVersion", packVersion);
        ApiRequest apiRequest = ApiRequest.builder("System/GetPackInfo", paras).build();
        // Like getTokenUncached, this method passes false as the third argument to send.
        RequestScheduler.send(apiRequest.execute(), observer, false);
    }

    public static void updatePushToken(int pushPlatform, String pushToken, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("PushPlatform", pushPlatform);
        paras.put("PushToken", pushToken);
        ApiRequest apiRequest = ApiRequest.builder("System/UpdatePushToken", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * getLoginTokenKey and getOperateTokenKey take no parameters and differ only in the path.
     */
    public static void getLoginTokenKey(StringObserver observer){
        ApiRequest apiRequest = ApiRequest.builder("System/GetLoginTokenKey", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getOperateTokenKey(StringObserver observer){
        ApiRequest apiRequest = ApiRequest.builder("System/GetOperateTokenKey", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
