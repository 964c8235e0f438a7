/*
 * Prepares chat-related requests. Each method turns its arguments into a parameter map, or null
 * when it has none, and sends the built, executed ApiRequest to RequestScheduler together with the
 * observer. No method here enables caching.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class ChatApi {
    /**
     * userIds goes out as a single string under UserIdList, so any joining or separator format is
     * up to the caller.
     */
    public static void isCanChat(String userIds, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("UserIdList", userIds);
        RequestScheduler.send(ApiRequest.builder("Chat/IsCanChatV3", map)
                .build().execute(), observer);
    }

    /**
     * Takes no arguments besides the observer, so null is passed in place of a parameter map.
     */
    public static void getLocalAccidList(StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Chat/GetLocalAccidListV3", null)
                .build().execute(), observer);
    }

    public static void getDongList(int pageSize, int page, int accIdType, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", pageSize);
        map.put("Page", page);
        map.put("AccIdType", accIdType);
        RequestScheduler.send(ApiRequest.builder("Chat/GetDongList", map)
                .build().execute(), observer);
    }

    /**
     * The userId argument is sent under the key CSID, not under a UserId key.
     */
    public static void getCsAccid(int userId, int customType, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CSID", userId);
        map.put("CustomType", customType);
        RequestScheduler.send(ApiRequest.builder("Chat/GetCSAccid", map)
                .build().execute(), observer);
    }

    public static void clearUnReadCount(int msgType, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("MsgType", msgType);
        RequestScheduler.send(ApiRequest.builder("Chat/ClearUnReadCount", map)
                .build().execute(), observer);
    }
}
