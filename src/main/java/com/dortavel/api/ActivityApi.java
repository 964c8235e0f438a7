/*
 * Wraps the activity endpoints as static calls that all follow one pattern. Each method puts its
 * arguments into a HashMap under the server's field names and builds an ApiRequest from an
 * endpoint path and that map. It then hands the result of execute(), with the caller's
 * StringObserver, to RequestScheduler.send. Nothing is returned, so the caller learns the outcome
 * only through the observer given to RequestScheduler.send. No state is kept between calls, so the
 * methods can be called in any order. Keys are case-sensitive strings, and int and boolean
 * arguments are boxed into the map as Integer and Boolean.
 */
package com.dortavel.api;

import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 群活动相关接口
 */
public class ActivityApi {

    public static void getPromotionDetail(int activityId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ActivityId", activityId);
        ApiRequest apiRequest = ApiRequest.builder("Activity/GetActivityDetail", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void getPromotionMembers(int activityId, int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ActivityId", activityId);
        // pageIndex is passed through unchecked, so paging rules such as the number of the first
        // page or the end of the list are left to the server.
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Activity/GetEnrollUserList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void enrollActivity(int activityId, String phone, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ActivityId", activityId);
        // The phone string is stored as given, null included, since HashMap accepts null values.
        paras.put("Phone", phone);
        ApiRequest apiRequest = ApiRequest.builder("Activity/EnrollActivity", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void cancelEnroll(int activityId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ActivityId", activityId);
        ApiRequest apiRequest = ApiRequest.builder("Activity/CancelEnroll", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteActivity(int activityId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("ActivityId", activityId);
        ApiRequest apiRequest = ApiRequest.builder("Activity/DeleteActivity", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 发布群活动；activityId 大于0时为修改
     */
    public static void publishActivity(int groupId, int activityId, String title, boolean isNeedPhone,
                                       String beginTime, String endTime, String address, String detail,
                                       String posterUrl, String imageStr, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("ActivityId", activityId);
        paras.put("Title", title);
        // isNeedPhone is boxed to Boolean, and the time strings go out in whatever format the
        // caller built them; this method does not parse or validate either.
        paras.put("IsNeedPhone", isNeedPhone);
        paras.put("BeginTime", beginTime);
        paras.put("EndTime", endTime);
        paras.put("Address", address);
        paras.put("Detail", detail);
        paras.put("Poster", posterUrl);
        paras.put("ImageStr", imageStr);
        ApiRequest apiRequest = ApiRequest.builder("Activity/PublishActivity", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * imageData 为已URL编码的Base64图片
     */
    public static void uploadPosterImage(String imageData, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Unlike GroupApi.uploadImage, no URLEncoder step runs here, so raw Base64 passed in would
        // be sent with characters such as '+' and '/' unencoded.
        paras.put("ImageData", imageData);
        ApiRequest apiRequest = ApiRequest.builder("Activity/UploadPosterImage", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void uploadDetailImage(String imageData, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // Like uploadPosterImage, it sends imageData without encoding it, so the caller must
        // prepare the string.
        paras.put("ImageData", imageData);
        ApiRequest apiRequest = ApiRequest.builder("Activity/UploadDetailImage", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
