/*
 * Static wrappers for the group dynamic endpoints: detail, paged comments and praises, commenting,
 * publishing and image upload. Each method fills a HashMap with server field names and builds an
 * ApiRequest for an endpoint path. It then passes the result of execute(), with the
 * StringObserver, to RequestScheduler.send. No state is kept between calls.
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
 * 群动态相关接口
 */
public class GroupApi2 {

    public static void getDynamicDetail(int dynamicId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("DynamicId", dynamicId);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetDynamicDetail", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void loadDynamicComments(int dynamicId, int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("DynamicId", dynamicId);
        // Comments and praises are paged separately, each by its own pageIndex supplied by the
        // caller.
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetDynamicCommentList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void loadDynamicPraises(int dynamicId, int pageIndex, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("DynamicId", dynamicId);
        paras.put("PageIndex", pageIndex);
        ApiRequest apiRequest = ApiRequest.builder("Group/GetDynamicPraiseList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 评论动态；commentId 大于0时为回复该评论
     */
    public static void addComment(int dynamicId, String content, int commentId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("DynamicId", dynamicId);
        paras.put("Content", content);
        // CommentId is put even when it is 0, so a plain comment still carries the field.
        paras.put("CommentId", commentId);
        ApiRequest apiRequest = ApiRequest.builder("Group/AddDynamicComment", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteDynamicComment(int commentId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("CommentId", commentId);
        ApiRequest apiRequest = ApiRequest.builder("Group/DeleteDynamicComment", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void publishDynamic(int groupId, String content, String imageStr, int dynamicType,
                                      String extraData, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        paras.put("Content", content);
        // imageStr and extraData are sent as given and not encoded, unlike in uploadImage;
        // dynamicType is a bare int whose values are not checked here.
        paras.put("ImageStr", imageStr);
        paras.put("DynamicType", dynamicType);
        paras.put("ExtraData", extraData);
        ApiRequest apiRequest = ApiRequest.builder("Group/PublishDynamic", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 上传动态图片，imageData 为Base64图片
     */
    public static void uploadImage(String imageData, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        try {
            // As in GroupApi.uploadImage, the Base64 text is URL-encoded as UTF-8 first, so '+',
            // '/' and '=' become %2B, %2F and %3D. A null imageData makes URLEncoder.encode throw
            // NullPointerException.
            paras.put("ImageData", URLEncoder.encode(imageData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this branch is not expected to run; if it did,
            // ImageData would be missing and the request would still go out.
            e.printStackTrace();
        }
        ApiRequest apiRequest = ApiRequest.builder("Group/UploadDynamicImage", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
