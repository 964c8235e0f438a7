/*
 * Sends a stored group post draft in the background: run() loads the draft named by the postId
 * extra, uploads its images one at a time, then publishes the text with image tags. Control passes
 * through asynchronous callbacks: UploadImg compresses and uploads the image at img_index,
 * opImgData saves the returned url|width|height on that image and calls uploadSuccess, which
 * either uploads the next image or calls doPost, and opPublish ends in postSuccess or postFail.
 * The fields groupContent, imgData, image and img_index carry state between these steps and are
 * set by selectDatabase. Progress and results appear as notifications keyed by the draft id.
 */
package com.dortavel.circle.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi2;
import com.dortavel.bean.CachedImage;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.util.ActivityUtils;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.entity.DraftEntity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.event.GroupEventManager;
import com.dortavel.group.entity.PublishGroupDynamicEntity;
import com.dortavel.group.entity.UploadGroupDynamicImageEntity;
import com.dortavel.nimim.R;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;

import java.lang.reflect.Type;
import java.util.LinkedList;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * 动态发送
 */
public class PostGroupDynamic extends BasePostTask {
    private static final String TAG = "PostGroupDynamic";
    /**
     * Draft id from the "postId" extra; -1 means no id was given, and run() then does nothing.
     */
    private final int PostId;
    private DraftEntity groupContent;
    private CachedImage image;
    private LinkedList<CachedImage> imgData;
    /**
     * img_index is the position of the image being uploaded and uploadimg_count the number of
     * images loaded for the draft; PicWidth and PicHeight hold the scaled size of the last
     * compressed image.
     */
    private int img_index, uploadimg_count, PicWidth, PicHeight;

    /**
     * Builds the intent whose "postId" extra the constructor reads back.
     */
    public static Intent getIntent(int postId) {
        Intent intent = new Intent();
        intent.putExtra("postId", postId);
        return intent;
    }

    public PostGroupDynamic(IPostService service, Intent intent) {
        super(service, intent);
        PostId = intent.getIntExtra("postId", -1);
    }

    @Override
    public void run() {
        if (PostId != -1) {// 获取发送的内容
            toast("正在发送", 0);
            selectDatabase();
        }
    }

    private void selectDatabase() {
        groupContent = new DraftDao().query(PostId);
        if (groupContent != null) {
            Logger.e(TAG, "selectDatabase:" + groupContent.getId());
            // Images are looked up by the draft id parsed to int. A null or empty list gives a
            // count of zero, so the post goes straight to doPost with no uploads.
            imgData = new ImageDao().queryList(4, Integer.parseInt(groupContent.getId().toString()));

            img_index = 0;
            if (imgData != null && imgData.size() > 0) {
                uploadimg_count = imgData.size();
            } else {
                uploadimg_count = 0;
            }
            if (uploadimg_count > 0) {// 上传图片
                UploadImg();
            } else {// 直接发布动态
                doPost();
            }
        }
    }

    private void UploadImg() {
        // Re-entered through uploadSuccess after each image. The progress text shows img_index + 1
        // over the count, so index 1 of three images reads 2/3.
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {// 判断是否有图片需要上传
            sendNotification(1, Integer.parseInt(groupContent.getId().toString()), "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片", "信息正在发送中",
                    "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片");
            image = imgData.get(img_index);
            if (image != null) {
                /* 是否已上传 */
                if (image.getUploadInfo() != null && image.getUploadInfo().length() > 0) {
                    uploadSuccess();
                    return;
                }

                /** 根据网络类型选择压缩参数 */
                int data = ErrorPageUtils.getNetworkType(getContext());
                int maxWidth = 1200;
                int Height = 2000;
                int quality = 70;
                if (data == 0 || (data == 2 || data == 3)) {
                    maxWidth = 700;
                    Height = 1200;
                    quality = 50;
                }
                /** 图片压缩 */
                String result = null;
                String imgUrl = image.getSourcePath();
                if (!StringUtils.isEmpty(imgUrl)) {
                    // Compresses the source file to a Base64 string. An error in the result fails
                    // the whole post and names the image by its 1-based number. With an empty
                    // source path, result stays null and is passed to uploadImage as is.
                    ImageResult imageResult = ImageUtil.builder(getContext()).scale(1f).maxWidth(maxWidth).maxHeight(Height).quality(quality).build().toBase64(imgUrl);
                    result = (String) imageResult.imageData;
                    PicWidth = imageResult.scaleWidth;
                    PicHeight = imageResult.scaleHeigth;
                    if (!StringUtils.isEmpty(imageResult.error)) {
                        postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                        return;
                    }
                }
                /** 开始上传图片 */
                GroupApi2.uploadImage(result, new RequestCallback() {
                    @Override
                    public void onNext(String json) {
                        if (!ActivityUtils.isDestroyed(PostGroupDynamic.this)) {
                            opImgData(json);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!ActivityUtils.isDestroyed(PostGroupDynamic.this)) {
                            postFail("发布失败");
                        }
                    }
                });
            }
        } else {  // 如果图片已上传完直接发动态
            // Reached when img_index is past the count. Type 0 shows an in-progress notification
            // that does not auto-cancel, and then the post is published.
            sendNotification(0, Integer.parseInt(groupContent.getId().toString()), "正在发送中", "正在发送中", "发布中");
            doPost();
        }
    }

    private void doPost() {
        if (groupContent == null) {
            postFail("发送失败");
        } else {
            String strImg = "", strText = groupContent.getContent();
            // Only post type 0 builds text and images. The images are reloaded from the database,
            // so the upload info saved during this run is what gets used.
            if (groupContent.getPostType() == 0) {
                imgData = new ImageDao().queryList(4, Integer.parseInt(groupContent.getId().toString()));
                strText = strText == null ? "" : strText;
                for (int i = 0; i < imgData.size(); i++) {
                    if (imgData.get(i).getUploadInfo() != null && imgData.get(i).getUploadInfo().length() != 0) {
                        // Each entry must split into exactly three parts, url, width and height,
                        // or it is dropped. For example, "a.jpg|640|480" becomes
                        // [img=640,480]a.jpg[/img].
                        String[] imgContent = imgData.get(i).getUploadInfo().split("\\|");
                        if (imgContent.length == 3) {
                            strImg += String.format("[img=%s,%s]%s[/img]", imgContent[1], imgContent[2], imgContent[0]);
                        }
                    }
                }
                // A type 0 post with neither text nor a valid image tag is not published and is
                // handled as a failure.
                if (strText.length() <= 0 && strImg.length() <= 0) {// 文字和图片都为空时不发布
                    sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发送失败", "正在发送失败", "发布失败");
                    postFail("发布失败");
                    return;
                }
            }

            // Other post types are sent with the draft text as stored and an empty image string,
            // along with the draft's post parameter.
            GroupApi2.publishDynamic(groupContent.getGroupId(), strText, strImg, groupContent.getPostType(), groupContent.getPostParam(), new RequestCallback() {
                @Override
                public void onNext(String json) {
                    if (!ActivityUtils.isDestroyed(PostGroupDynamic.this)) {
                        opPublish(json);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!ActivityUtils.isDestroyed(PostGroupDynamic.this)) {
                        postFail("发布失败");
                    }
                }
            });
        }
    }

    /* 图片上传成功，更新数据 */
    private void uploadSuccess() {
        // Moves to the next image, and publishes once the index reaches the count. For example,
        // with three images the third success sets the index to 3 and calls doPost.
        img_index = img_index + 1;
        if (img_index == uploadimg_count) {// 提交发送
            doPost();
        } else {// 上传图片
            UploadImg();
        }
    }

    /* 动态发送失败 */
    final void postFail(String msg) {
        // Shows the message, sets send state 1 on the draft so it stays stored, and broadcasts a
        // refresh without the getData extra.
        toast(msg, 0);
        if (groupContent.getGroupId() > 0) {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        } else {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        }
        CancelNotifica();

        /* 动态发送失败，记录发送失败状态 */
        groupContent.setSendState(1);
        DraftDao draftDao = new DraftDao();
        draftDao.update(groupContent);

        Intent intent = new Intent();
        intent.setAction("action_refresh_group_action");
        getContext().sendBroadcast(intent);
    }

    /* 动态发送成功 */
    private void postSuccess() {
        // On success the draft, its image rows and image files are deleted, and then the refresh
        // broadcast carries getData=true.
        toast("发送成功", 0);
        sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "发送成功", "发送成功", "发送成功");
        DelDataBase();
        /* 刷新列表 */
        Intent intent = new Intent();
        intent.setAction("action_refresh_group_action");
        intent.putExtra("getData", true);
        getContext().sendBroadcast(intent);

        CancelNotifica();
    }

    private void DelDataBase() {// 删除已发送的数据
        // Only each image's cache and local files are deleted, never the source path. The image
        // rows and the draft row are then removed by the draft id.
        if (imgData.size() > 0) {// 清除图片
            for (int i = 0; i < imgData.size(); i++) {
                if (!StringUtils.isEmpty(imgData.get(i).getCachePath())) {
                    FileUtil.deleteFile(imgData.get(i).getCachePath());
                }
                if (!StringUtils.isEmpty(imgData.get(i).getLocalPath())) {
                    FileUtil.deleteFile(imgData.get(i).getLocalPath());
                }
            }
        }
        ImageDao imageDao = new ImageDao();
        imageDao.deleteList(4, Integer.parseInt(groupContent.getId().toString()));

        DraftDao draftDao = new DraftDao();
        draftDao.delete(groupContent.getId());
    }

    /**
     * Called last in both postSuccess and postFail, after their final notification, passing the
     * draft id and 4000 to the base task.
     */
    private void CancelNotifica() {
        /** 取消通知 */
        cancelNotification(Integer.parseInt(groupContent.getId().toString()), 4000);
    }

    /**
     * 通知
     *
     * @param type 通知类型 0~3，其他值不发送
     * @param id   通知编号
     */
    private void sendNotification(int type, int id, String statusbar, String notification, String text) {
        Context context = getContext();

        NotificationCompat.Builder ncBuilder = new NotificationCompat.Builder(context);
        ncBuilder.setSmallIcon(R.drawable.ic_launcher);
        PendingIntent pIntent;
        // Types 0 and 2 set a ticker. Type 0 stays until it is cancelled, and the others
        // auto-cancel. Every type opens HomeActivity when tapped, and any other type returns
        // without posting anything.
        switch (type) {
            case 0:
                ncBuilder.setTicker(statusbar);
                ncBuilder.setAutoCancel(false);
                pIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                ncBuilder.setContentTitle(notification);
                ncBuilder.setContentText(text);
                ncBuilder.setContentIntent(pIntent);
                break;
            case 1:
                ncBuilder.setAutoCancel(true);
                pIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                ncBuilder.setContentTitle("");
                ncBuilder.setContentText(text);
                ncBuilder.setContentIntent(pIntent);
                break;
            case 2:
                ncBuilder.setTicker(statusbar);
                ncBuilder.setAutoCancel(true);
                pIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                ncBuilder.setContentTitle(notification);
                ncBuilder.setContentText(text);
                ncBuilder.setContentIntent(pIntent);
                break;
            case 3:
                ncBuilder.setAutoCancel(true);
                pIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                ncBuilder.setContentTitle("");
                ncBuilder.setContentText(text);
                ncBuilder.setContentIntent(pIntent);
                break;
            default:
                return;
        }
        // The notification id is the draft id plus 1989, so later notifications for the same draft
        // replace the earlier one.
        sendNotification(id + 1989, ncBuilder.build(), 0);
    }

    /**
     * 处理图片上传结果
     */
    final void opImgData(String json) {
        Logger.e("bbs", "img:" + json);
        Type type = new TypeToken<JsonResponse<UploadGroupDynamicImageEntity, String>>() {
        }.getType();
        JsonResponse<UploadGroupDynamicImageEntity, String> jsonResponse = new com.google.gson.Gson().fromJson(json, type);

        // Only StatsCode 200 counts as success. The url, width and height are joined with "|" and
        // saved to the image row, where doPost and later attempts read them; any other code fails
        // the post with the server message.
        if (jsonResponse.StatsCode == 200) {
            // 保存图片上传结果
            String filePath = jsonResponse.Data.ImageUrl + "|" + jsonResponse.Data.Width + "|" + jsonResponse.Data.Height;
            image.setUploadInfo(filePath);

            ImageDao imageDao = new ImageDao();
            imageDao.update(image);
            uploadSuccess();
        } else {
            postFail(jsonResponse.Message);
        }
    }

    /**
     * 处理发布结果
     */
    final void opPublish(String json) {
        Type type = new TypeToken<JsonResponse<PublishGroupDynamicEntity, String>>() {
        }.getType();
        JsonResponse<PublishGroupDynamicEntity, String> jsonResponse = new com.google.gson.Gson().fromJson(json, type);

        // The local data is deleted first, then GroupEventManager is given the new dynamic id with
        // the group id and extra data, which are still readable from groupContent in memory.
        if (jsonResponse.StatsCode == 200) {
            postSuccess();
            GroupEventManager.getInstance().onDynamicPublished(getContext(), jsonResponse.Data.DynamicId, groupContent.getGroupId(), groupContent.getExtraData());
        } else {
            postFail(jsonResponse.Message);
        }
    }
}
