/*
 * Static wrappers for the group member endpoints: member and invitable-user lists, inviting,
 * kicking, leaving, handling join applications and two user lookups. Each method that takes
 * arguments fills a HashMap with server field names, and getUserIsWhiteList passes null instead.
 * Each then builds an ApiRequest for an endpoint path and hands the result of execute(), with the
 * StringObserver, to RequestScheduler.send.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 群成员相关接口
 */
public class GroupApi3 {

    public static void getGroupMembers(int groupId, boolean cacheable, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // cacheable is forwarded unchanged to ApiRequest's builder, as it is in getAttentionList.
        ApiRequest apiRequest = ApiRequest.builder("Group/GetGroupMemberList", paras).cacheable(cacheable).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 可邀请入群的关注的人
     */
    public static void getAttentionList(int groupId, boolean cacheable, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetInviteUserList", paras).cacheable(cacheable).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 邀请入群，userIds 以逗号分隔
     */
    public static void inviteMembers(int groupId, String inviteUserId, String userIds, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // InviteUserId is a String while GroupId is an int; both are put as given. UserIds goes
        // out as one string, for example "12,34" for two users.
        paras.put("InviteUserId", inviteUserId);
        paras.put("UserIds", userIds);
        ApiRequest apiRequest = ApiRequest.builder("Group/InviteMembers", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 移出群，userIds 以逗号分隔
     */
    public static void kickUsers(int groupId, String userIds, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("UserIds", userIds);
        ApiRequest apiRequest = ApiRequest.builder("Group/KickUsers", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void leaveGroup(int groupId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Only GroupId is sent; no user id goes with it.
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/QuitGroup", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 处理入群申请，status 为同意或拒绝，reason 为拒绝理由
     */
    public static void operateApply(int applyId, int status, String reason, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ApplyId", applyId);
        // status and reason are both sent in every case, so an approval still carries the Reason
        // field, possibly null.
        paras.put("Status", status);
        paras.put("Reason", reason);
        ApiRequest apiRequest = ApiRequest.builder("Group/OperateApply", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 当前用户是否为白名单用户
     */
    public static void getUserIsWhiteList(StringObserver observer) {
        // No parameters are sent, so null is given to the builder instead of a map.
        ApiRequest apiRequest = ApiRequest.builder("Group/GetUserIsWhiteList", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 用户加入过的群
     */
    public static void getUserJoinGroups(String userId, int groupId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // UserId is a String here, unlike the int UserId in GroupApi.changeOwner; the value is put
        // as given.
        paras.put("UserId", userId);
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetUserJoinGroups", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
