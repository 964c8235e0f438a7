/*
 * Wraps the Team endpoints. Each method passes an endpoint path and a parameter map (null for
 * getTeamType) to ApiRequest.builder, executes the request and hands the result with the observer
 * to RequestScheduler.send. Only getTeamType and getTeamList set cacheable: the first always to
 * true, the second from its refresh flag.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class TeamApi {

    public static void getTeamType(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("Team/GetTeamType", null).cacheable(true).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getTeamList(int pageIndex, int typeId , boolean refresh, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("PageIndex", pageIndex);
        paras.put("TypeId", typeId);
        ApiRequest apiRequest = ApiRequest.builder("Team/GetTeamList", paras).cacheable(refresh).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getTeamDynamicList(int teamId,int GroupId, int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("TeamId", teamId);
        paras.put("GroupId", GroupId);
        paras.put("PageIndex", pageIndex);

        // A positive GroupId adds GroupUserId 0 and GroupUserType 2, so GroupId 4 sends five keys.
        // A GroupId of 0 or below sends only TeamId, GroupId and PageIndex.
        if(GroupId > 0){
            paras.put("GroupUserId", 0);
            paras.put("GroupUserType", 2);
        }
        ApiRequest apiRequest = ApiRequest.builder("Team/GetTeamDynamicList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * Sends the same three keys as getTeamDynamicList, but here the argument order puts GroupId
     * first, then TeamId.
     */
    public static void getTeamActivityList(int GroupId, int TeamId, int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", GroupId);
        paras.put("TeamId", TeamId);
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Team/GetTeamActivityList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * The boxed Integer arguments let callers omit a key, because a null one is left out of the
     * map. getTeamContentMaxId(null, 9, obs) sends only TeamId 9, and two nulls send an empty map
     * rather than null.
     */
    public static void getTeamContentMaxId(Integer GroupId, Integer TeamId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        if (GroupId!=null) {
            paras.put("GroupId", GroupId);
        }
        if (TeamId!=null) {
            paras.put("TeamId", TeamId);
        }
        ApiRequest apiRequest = ApiRequest.builder("Team/GetTeamContentMaxId", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getGroupListV2(int teamId,int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("TeamId", teamId);
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Team/GetGroupListV2", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

}
