/*
 * Sends the mentioned users of a group chat by building an ApiRequest and passing its execute()
 * result to RequestScheduler.send.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 消息相关接口
 */
public class MessageApi {

    /**
     * 群聊中@的人，atUserIds 以逗号分隔
     */
    public static void uploadAtUsers(int groupId, String atUserIds, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // atUserIds goes out as one string, for example "5,8"; no splitting or checking happens
        // here.
        paras.put("AtUserIds", atUserIds);
        ApiRequest apiRequest = ApiRequest.builder("Message/UploadAtUsers", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
