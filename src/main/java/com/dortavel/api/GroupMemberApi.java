/*
 * Sends a group nickname change, packed as GroupId and NickName, through ApiRequest and
 * RequestScheduler.send.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 群名片
 */
public class GroupMemberApi {

    public static void updateNickname(int groupId, String nickName, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // nickName is sent as given, without URL encoding or a length check.
        paras.put("NickName", nickName);
        ApiRequest apiRequest = ApiRequest.builder("Group/UpdateGroupNickName", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
