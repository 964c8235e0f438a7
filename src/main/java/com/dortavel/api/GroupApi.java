/*
 * Static wrappers for the group endpoints: group info and editing, the avatar upload, manager
 * roles, announcements, type lists, search, joining and dynamic praise. Most methods put their
 * arguments into a HashMap under the server's field names and build an ApiRequest for an endpoint
 * path. They then pass the result of execute(), with the caller's StringObserver, to
 * RequestScheduler.send and return nothing. Calls that take no arguments pass null to the builder
 * instead of an empty map, and a few forward a cacheable flag to the builder. The class keeps no
 * state, so each call stands alone.
 */
package com.dortavel.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 群相关接口
 */
public class GroupApi {

    public static void getGroupInfo(int groupId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetGroupInfo", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getGroupQRCode(int groupId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetGroupQRCode", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void createGroup(String groupName, String remark, String position, int positionType,
                                   double lat, double lng, String groupHead, int groupTypeId, StringObserver observer) {
        // Lat and Lng are boxed as Double. createGroup takes lat before lng, while editGroup takes
        // lng before lat, so callers passing coordinates by position must follow each signature or
        // the two values end up swapped.
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupName", groupName);
        paras.put("Remark", remark);
        paras.put("Position", position);
        paras.put("PositionType", positionType);
        paras.put("Lat", lat);
        paras.put("Lng", lng);
        paras.put("GroupHead", groupHead);
        paras.put("GroupTypeId", groupTypeId);
        ApiRequest apiRequest = ApiRequest.builder("Group/CreateGroup", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void editGroup(int groupId, String groupName, String groupHead, String remark, String position,
                                 double lng, double lat, int positionType, int groupTypeId, StringObserver observer) {
        // GroupId is the only field that createGroup lacks; all eight other fields are sent again,
        // so the map carries the full set of group values exactly as the caller supplies them.
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("GroupName", groupName);
        paras.put("GroupHead", groupHead);
        paras.put("Remark", remark);
        paras.put("Position", position);
        paras.put("Lng", lng);
        paras.put("Lat", lat);
        paras.put("PositionType", positionType);
        paras.put("GroupTypeId", groupTypeId);
        ApiRequest apiRequest = ApiRequest.builder("Group/EditGroup", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 上传群头像，imageData 为Base64图片
     */
    public static void uploadImage(String imageData, StringObserver observer) {
        // The map is created before the try, so if encoding threw, the request would still be
        // sent, only without ImageData.
        Map<String, Object> paras = new HashMap<>();
        try {
            // Base64 text can contain '+', '/' and '=', which URLEncoder turns into %2B, %2F and
            // %3D; without this step a '+' would be read as a space by a form decoder. A null
            // imageData makes URLEncoder.encode throw NullPointerException, which is not caught
            // here.
            paras.put("ImageData", URLEncoder.encode(imageData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; the exception is only printed.
            e.printStackTrace();
        }
        ApiRequest apiRequest = ApiRequest.builder("Group/UploadGroupHead", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void dismissGroup(int groupId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        ApiRequest apiRequest = ApiRequest.builder("Group/DismissGroup", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void setShowNearby(int groupId, boolean isShowNearby, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("IsShowNearby", isShowNearby);
        ApiRequest apiRequest = ApiRequest.builder("Group/SetShowNearby", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void setGroupMessageSet(int groupId, int messageSet, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // messageSet is sent as a raw int, and its values are not checked here.
        paras.put("MessageSet", messageSet);
        ApiRequest apiRequest = ApiRequest.builder("Group/SetMessageSet", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 设置或取消管理员，userIds 以逗号分隔
     */
    public static void operateManager(int groupId, int operateType, String userIds, StringObserver observer) {
        // No splitting or checking happens here: userIds goes out as one string, for example
        // "12,34" for two users, and operateType goes out as a bare int.
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("OperateType", operateType);
        paras.put("UserIds", userIds);
        ApiRequest apiRequest = ApiRequest.builder("Group/OperateManager", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void changeOwner(int groupId, int userId, int roleType, StringObserver observer) {
        // roleType is sent alongside userId as a bare int; nothing in this method limits its
        // values.
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("UserId", userId);
        paras.put("RoleType", roleType);
        ApiRequest apiRequest = ApiRequest.builder("Group/ChangeOwner", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void addNotice(int groupId, String content, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("Content", content);
        ApiRequest apiRequest = ApiRequest.builder("Group/AddAnnouncement", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getGroupNoticeList(int groupId, int pageIndex, StringObserver observer) {
        // PageIndex is forwarded as given, so the caller keeps track of which page to ask for
        // next.
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetAnnouncementList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteAnnouncement(int announcementId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Only the announcement id is sent, without a group id.
        paras.put("AnnouncementId", announcementId);
        ApiRequest apiRequest = ApiRequest.builder("Group/DeleteAnnouncement", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 群分类，type 1：建群时选择，2：搜索页
     */
    public static void getGroupTypeList(int type, boolean cacheable, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("Type", type);
        // cacheable is handed to ApiRequest's builder, so the caller chooses per call, and
        // ApiRequest carries out whatever caching that flag enables.
        ApiRequest apiRequest = ApiRequest.builder("Group/GetGroupTypeList", paras).cacheable(cacheable).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 用户建群的等级和人数上限
     */
    public static void getUserCreateGroupInfo(StringObserver observer) {
        // No parameters are sent, so null goes to the builder rather than an empty map;
        // getMyGroupList and getHotGroups do the same.
        ApiRequest apiRequest = ApiRequest.builder("Group/GetUserCreateGroupInfo", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getMyGroupList(boolean cacheable, StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("Group/GetMyGroupList", null).cacheable(cacheable).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 推荐的热门群（没有加入任何群时显示）
     */
    public static void getHotGroups(StringObserver observer) {
        ApiRequest apiRequest = ApiRequest.builder("Group/GetHotGroupList", null).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 申请加入群，applyId 为之前那次申请的Id（没有时为0）
     */
    public static void applyJoinGroup(int groupId, int applyId, String content, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // ApplyId is put even when it is 0, so a first application and a repeat differ only by
        // this value.
        paras.put("ApplyId", applyId);
        paras.put("Content", content);
        ApiRequest apiRequest = ApiRequest.builder("Group/ApplyJoinGroup", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getGroupListByAreaPrice(int price, int areaId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Price and AreaId are plain ints with no range check here.
        paras.put("Price", price);
        paras.put("AreaId", areaId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetGroupListByAreaPrice", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void searchGroups(String key, int pageIndex, int areaId, int typeId, boolean cacheable,
                                    StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // key is sent as given, null or empty included, and is not URL-encoded here, unlike the
        // image data in uploadImage. PageIndex, AreaId and TypeId go out as ints, and cacheable
        // goes to the builder.
        paras.put("Key", key);
        paras.put("PageIndex", pageIndex);
        paras.put("AreaId", areaId);
        paras.put("TypeId", typeId);
        ApiRequest apiRequest = ApiRequest.builder("Group/SearchGroup", paras).cacheable(cacheable).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void praiseDynamic(int dynamicId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // praiseDynamic and cancelPraiseDynamic differ only in the endpoint path, so the caller
        // picks one based on the praise state it holds.
        paras.put("DynamicId", dynamicId);
        ApiRequest apiRequest = ApiRequest.builder("Group/PraiseDynamic", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void cancelPraiseDynamic(int dynamicId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("DynamicId", dynamicId);
        ApiRequest apiRequest = ApiRequest.builder("Group/CancelPraiseDynamic", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteDynamic(int dynamicId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Dynamic calls are made both here and in GroupApi2; deletion is keyed by DynamicId alone.
        paras.put("DynamicId", dynamicId);
        ApiRequest apiRequest = ApiRequest.builder("Group/DeleteDynamic", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
