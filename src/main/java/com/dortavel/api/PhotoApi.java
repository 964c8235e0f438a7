/*
 * Uploads images through the Photo endpoints, passing the caller's map through unchanged and
 * scheduling the resulting request with the observer. uploadImage and uploadImageQuietly hit the
 * same path and differ only in the extra false argument given to RequestScheduler.schedule.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.Map;

/**
 * 图片库API
 */
public class PhotoApi {
    /**
     * 上传图片
     *
     * @param param
     * @param observer
     */
    public static void uploadImage(Map<String, Object> param, StringObserver observer) {
        // The two-argument schedule overload is used here, while both other methods pass false as
        // a third argument.
        final ApiRequest request = ApiRequest.builder("Photo/UploadImage", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 上传图片，调度时传入 false
     *
     * @param param
     * @param observer
     */
    public static void uploadImageQuietly(Map<String, Object> param, StringObserver observer) {
        final ApiRequest request = ApiRequest.builder("Photo/UploadImage", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer, false);
    }

    /**
     * 上传图片(图文评论)
     */
    public static void uploadArticleCommentImage(Map<String, Object> param, StringObserver observer){
        // A separate endpoint handles comment images, scheduled with the same false argument as
        // uploadImageQuietly.
        final ApiRequest request = ApiRequest.builder("Photo/UploadArticleCommentImage", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer, false);
    }
}
