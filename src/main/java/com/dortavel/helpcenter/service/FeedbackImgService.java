/*
 * Takes one feedback request per Intent on the IntentService worker thread and sends it. The
 * request is read from the "Image" and "Content" extras. With no image, the text goes straight to
 * UserApi.feedBack with an empty image address. With an image, the image is shrunk, Base64-encoded
 * and uploaded through PhotoApi, with uploadCallback receiving the result. sendFeedback then sends
 * the stored content together with whatever serverUrl holds, so serverUrl must be set before it is
 * called. Each Intent overwrites the shared fields.
 */
package com.dortavel.helpcenter.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dortavel.api.PhotoApi;
import com.dortavel.api.UserApi;
import com.dortavel.bean.CachedImage;
import com.dortavel.callback.RequestCallback;
import com.dortavel.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * 发送反馈的服务
 */
public class FeedbackImgService extends IntentService {

    /**
     * Both callbacks take this service and are left to finish after onDestroy.
     */
    private CachedImage image;               //要发送的图片
    private String content;                        //反馈内容
    /**
     * Package-private, so it can be set from outside this class; sendFeedback passes it to
     * UserApi.feedBack as the image address.
     */
    String serverUrl;
    String imagePath;
    private RequestCallback feedbackCallback=new FeedbackCallback(this);
    private RequestCallback uploadCallback = new UploadCallback(this);

    /**
     * The name given to IntentService is used to name its worker thread.
     */
    public FeedbackImgService() {
        super(FeedbackImgService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An Intent with no extras is dropped without sending anything.
        if(intent.getExtras() != null)
        {
            image = (CachedImage) intent.getSerializableExtra("Image");
            content =intent.getStringExtra("Content");
            if(image!=null){
                imagePath=image.getFilePath();
                // Reads from the image URL, not the file path kept in imagePath, and limits the
                // result to 640x640 pixels at quality 90.
                ImageResult imageResult = ImageUtil.builder(getApplicationContext())
                        .setMaxWidth(640)
                        .setMaxHeight(640)
                        .setQuality(90)
                        .build()
                        .toBase64(image.getImageUrl());
                // On an encoding error only a toast is shown, so the feedback text in content is
                // not sent either.
                if (!TextUtils.isEmpty(imageResult.error)) {
                    ToastUtils.show(getApplicationContext(),"图片上传失败");
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    // The one-argument encode uses the platform default charset, and it escapes
                    // the Base64 characters '+', '/' and '=' (for example "a+b=" becomes
                    // "a%2Bb%3D").
                    params.put("EncodeData",URLEncoder.encode((String) imageResult.imageData));
                    params.put("UploadType", 0);
                    PhotoApi.uploadImage(params, uploadCallback);
                }
            }else {
                // Text-only path: an empty string stands in for the image address.
                UserApi.feedBack(content,"",feedbackCallback);
            }
        }
    }

    /**
     * Reads both content and serverUrl from fields, so it uses the values left by the latest
     * onHandleIntent and by whoever set serverUrl.
     */
    final void sendFeedback() {
        UserApi.feedBack(content,serverUrl,feedbackCallback);
    }

    /**
     * Shows the toast through the application context rather than the service, whose lifetime ends
     * once its Intents are handled.
     */
    public void showMessage(String message){
        ToastUtils.show(getApplicationContext(),message);
    }
}
