/*
 * Sends friend, block and expert-list requests under the Friend controller. Each method builds its
 * parameter map from its arguments, or passes null, and sends the built, executed request with the
 * observer through RequestScheduler.send. Caching is set only by getDongdongExpertList and
 * getFriendList, from a caller flag.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class FriendApi {
    public static void getDongdongExpertList(int expertType, boolean setNewCache, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ExpertType", expertType);
        RequestScheduler.send(ApiRequest.builder("Friend/GetDongdongExpertListV4", map)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    /**
     * block is put as a boolean under IsBlack, not converted to 1 or 0, and userId goes under
     * BlockUserId on the BlockedUser path.
     */
    public static void blockUser(int userId, boolean block, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BlockUserId", userId);
        map.put("IsBlack", block);
        RequestScheduler.send(ApiRequest.builder("Friend/BlockedUser", map)
                .build().execute(), observer);
    }

    /**
     * No parameters: null stands in for the map, and setNewCache decides caching.
     */
    public static void getFriendList(boolean setNewCache, StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Friend/GetFriendListV5", null)
                .setCacheEnabled(setNewCache)
                .build().execute(), observer);
    }

    public static void getBlockedUserList(StringObserver observer) {
        RequestScheduler.send(ApiRequest.builder("Friend/GetBlockedUserList", null)
                .build().execute(), observer);
    }

    public static void deleteFriend(int uid, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("FriendUserId", uid);
        RequestScheduler.send(ApiRequest.builder("Friend/DeleteFriendV2", map)
                .build().execute(), observer);
    }

    /**
     * districtId is sent under AreaId, the same key BrokerApi and CommunityApi use for districts.
     */
    public static void getAreaExpertList(int districtId, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AreaId", districtId);
        RequestScheduler.send(ApiRequest.builder("Friend/GetAreaExpertList", params)
                .build().execute(), observer);
    }
}
