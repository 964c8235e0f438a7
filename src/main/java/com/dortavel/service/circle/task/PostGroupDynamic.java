/*
 * Publishes a locally saved group post in steps driven by asynchronous callbacks. run reads the
 * post id from the intent, and selectDatabase loads the post row and its images. UploadImg then
 * compresses and uploads one image at a time, and uploadSuccess moves to the next image until
 * doPost sends the text and image markup. The fields groupContent, imgData, image, img_index and
 * uploadimg_count carry this progress between callbacks, so the steps must run in this order. On
 * success the local rows and cached files are deleted; on failure the row is kept with state 1;
 * either way a refresh broadcast is sent.
 */
package com.dortavel.service.circle.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi2;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.impl.GroupContentDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.PublishGroupDynamicEntity;
import com.dortavel.entity.group.UploadGroupDynamicImageEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.entity.MediaExtraInfo;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.preference.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class PostGroupDynamic extends BasePostTask {
    private static final String TAG = "PostGroupDynamic";
    /**
     * Holds -1 when the intent had no "postId" extra, and run then does nothing.
     */
    private final int PostId;
    private GroupContent groupContent;
    private LinkedList<ImageItem> imgData;
    private ImageItem image;
    /**
     * Position in imgData of the image being uploaded; uploadSuccess compares it against
     * uploadimg_count to decide when to publish.
     */
    private int img_index;
    private int uploadimg_count;
    private int PicWidth, PicHeight;

    /**
     * Builds an intent carrying only the post id, which the constructor reads back with a default
     * of -1.
     */
    public static Intent getIntent(int PostId) {
        Intent intent = new Intent();
        intent.putExtra("postId", PostId);
        return intent;
    }

    public PostGroupDynamic(IPostService postService, Intent intent) {
        super(postService, intent);
        PostId = intent.getIntExtra("postId", -1);
    }

    @Override
    public void run() {
        if (PostId != -1) {
            toast("正在发送", Toast.LENGTH_SHORT);
            selectDatabase();
        }
    }

    /**
     * Loads the post and routes it: a missing row returns silently with no notification. The
     * images are queried by the post id parsed with Integer.parseInt, so getId must hold an
     * integer value.
     */
    private void selectDatabase() {
        groupContent = new GroupContentDao2().queryById(PostId);
        if (groupContent == null)
            return;
        Logger2.e(TAG, "selectDatabase:" + groupContent.getId());
        // 查询图片
        imgData = new ImageDao().queryImages(4, Integer.parseInt(groupContent.getId().toString()));
        img_index = 0;
        if (imgData != null && imgData.size() > 0) {
            uploadimg_count = imgData.size();
        } else {
            uploadimg_count = 0;
        }

        // With no stored images the upload chain is skipped and publishing starts at once.
        if (uploadimg_count > 0) {
            // 上传图片
            UploadImg();
        } else {
            doPost();
        }
    }

    private void UploadImg() {
        // Handles the image at img_index and continues the chain through uploadSuccess or the
        // upload callbacks. The progress text is 1-based, so index 0 of 3 images reads "1/3".
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {
            sendNotification(1, Integer.parseInt(groupContent.getId().toString()), "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片",
                    "信息正在发送中", "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片");
            image = imgData.get(img_index);
            if (null != image) {
                String base64 = null;
                // An image whose uploadInfo was stored by an earlier attempt is not sent again, so
                // a retry uploads only the images that remain.
                if (image.getUploadInfo() != null
                        && image.getUploadInfo().length() > 0) {
                    // 已经上传成功
                    uploadSuccess();
                } else {
                    //压缩图片，移动网络下使用较小的尺寸和质量
                    int w, h, q;
                    // No network, 2G and 3G get the smaller 700x1200 limit at quality 50; any
                    // other network type gets 1200x2000 at quality 70.
                    int state = NetworkUtils.getNetworkType(getContext());
                    if (state == NetworkUtils.TYPE_NONE || state == NetworkUtils.TYPE_2G || state == NetworkUtils.TYPE_3G) {
                        w = 700;
                        h = 1200;
                        q = 50;
                    } else {
                        q = 70;
                        w = 1200;
                        h = 2000;
                    }
                    if (!StringUtils.isEmpty(image.getPath())) {
                        try {
                            // The compressed WEBP copy in the cache directory is what gets
                            // Base64-encoded and measured, not the original file. A compression
                            // IOException fails the whole post and ends the chain.
                            final File imageFile = new id.zelory.compressor.Compressor(getContext())
                                    .setMaxWidth(w)
                                    .setMaxHeight(h)
                                    .setQuality(q)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .setDestinationDirectoryPath(com.dortavel.common.util.file.FileUtils.getStorageDir(getContext()) + "/dongdong/cache/image/")
                                    .compressToFile(new File(image.getPath()));
                            base64 = BitmapUtils.bitmapToBase64(imageFile.getPath());
                            MediaExtraInfo mediaExtraInfo = MediaInfoUtils.getMediaInfo(getContext().getApplicationContext(), imageFile.getPath());
                            PicWidth = mediaExtraInfo.getWidth();
                            PicHeight = mediaExtraInfo.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 压缩图片出错
                            postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                            return;
                        }
                    }
                    // Both callbacks return early if the task's service is detached. A successful
                    // response goes to opImgData, which stores the result and advances to the next
                    // image.
                    GroupApi2.uploadImage(base64, new StringObserver() {
                        @Override
                        public void onNext(String s) {
                            if (LifecycleUtils.isServiceDetached(PostGroupDynamic.this))
                                return;
                            opImgData(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (LifecycleUtils.isServiceDetached(PostGroupDynamic.this))
                                return;
                            postFail("发布失败");
                        }
                    });
                }
            }
        } else {
            // Reached once img_index is past the list; it shows a type 0 notification, the only
            // type that is not auto-cancelled, before publishing.
            sendNotification(0, Integer.parseInt(groupContent.getId().toString()), "正在发送中", "正在发送中", "发布中");
            doPost();
        }
    }

    /**
     * Publishes the post. Every path ends in opPublish through the server callbacks or in
     * postFail.
     */
    private void doPost() {
        if (groupContent == null) {
            postFail("发送失败");
            return;
        }
        String summary = groupContent.getContent();
        String images = "";
        // Only a plain post (no linked comment) carries images; a link post publishes with an
        // empty images string.
        if (groupContent.getActionType() == 0) {
            // 图片处理
            imgData = new ImageDao().queryImages(4, Integer.parseInt(groupContent.getId().toString()));
            if (null == summary)
                summary = "";
            // Each uploadInfo is "url|width|height", split on an escaped pipe because split takes
            // a regex; "a.jpg|640|480" becomes "[img=640,480]a.jpg[/img]". Entries without exactly
            // three parts are skipped.
            for (int i = 0; i < imgData.size(); i++) {
                if (imgData.get(i).getUploadInfo() != null
                        && imgData.get(i).getUploadInfo().length() != 0) {
                    String str[] = imgData.get(i).getUploadInfo().split("\\|");
                    if (str.length == 3) {
                        images += String.format("[img=%s,%s]%s[/img]", str[1], str[2], str[0]);
                    }
                }
            }
            // A plain post with neither text nor any uploaded image fails here without calling
            // the server.
            if (summary.length() <= 0 && images.length() <= 0) {
                sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发送失败", "正在发送失败", "发布失败");
                postFail("发布失败");
                return;
            }
        }

        // Any positive action type is sent as 1 and zero or negative as 0, together with the
        // post's extra data.
        GroupApi2.publishDynamic(groupContent.getGroupId(),
                summary,
                images,
                groupContent.getActionType() > 0 ? 1 : 0,
                groupContent.getExtraData(),
                new StringObserver() {
                    @Override
                    public void onNext(String s) {
                        if (LifecycleUtils.isServiceDetached(PostGroupDynamic.this))
                            return;
                        opPublish(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (LifecycleUtils.isServiceDetached(PostGroupDynamic.this))
                            return;
                        postFail("发布失败");
                    }
                });
    }

    /**
     * Advances to the next image, or publishes once all uploadimg_count images are done. For
     * images already uploaded, this and UploadImg call each other directly on the same thread.
     */
    private void uploadSuccess() {
        img_index++;
        if (img_index == uploadimg_count) {
            doPost();
        } else {
            UploadImg();
        }
    }

    /**
     * Marks the post as failed. It shows a failure notification and cancels the same notification
     * id, then saves state 1 so the post stays in the local database for another attempt. The
     * refresh broadcast has no getData extra, unlike the one sent on success.
     */
    private void postFail(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
        if (groupContent.getGroupId() > 0)
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        else
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        CancelNotifica();
        // 修改状态为失败
        groupContent.setState(1);
        new GroupContentDao2().update(groupContent);
        Intent intent = new Intent();
        intent.setAction("action_refresh_group_action");
        getContext().sendBroadcast(intent);
    }

    /**
     * Finishes a successful post by removing local data before broadcasting. The broadcast sets
     * getData to true so receivers can tell success from failure.
     */
    private void postSuccess() {
        toast("发送成功", Toast.LENGTH_SHORT);
        sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "发送成功", "发送成功", "发送成功");
        DelDataBase();
        Intent intent = new Intent();
        intent.setAction("action_refresh_group_action");
        intent.putExtra("getData", true);
        getContext().sendBroadcast(intent);
        CancelNotifica();
    }

    /**
     * Deletes each image's cache and thumbnail files when those paths are non-empty. It then
     * removes the image rows and the post row, so the post cannot be sent again.
     */
    private void DelDataBase() {
        if (imgData.size() > 0) {
            for (int i = 0; i < imgData.size(); i++) {
                if (!StringUtils.isEmpty(imgData.get(i).getCachePath())) {
                    com.dortavel.common.util.file.FileUtils.deleteFile(imgData.get(i).getCachePath());
                }
                if (!StringUtils.isEmpty(imgData.get(i).getThumbPath())) {
                    com.dortavel.common.util.file.FileUtils.deleteFile(imgData.get(i).getThumbPath());
                }
            }
        }
        new ImageDao().deleteImages(4, Integer.parseInt(groupContent.getId().toString()));
        new GroupContentDao2().deleteById(groupContent.getId());
    }

    private void CancelNotifica() {
        // The id is the post id plus 1989, the same offset sendNotification uses, so this targets
        // the notification this task posted.
        cancelNotification(Integer.parseInt(groupContent.getId().toString()) + 1989, 4000);
    }


    /**
     * 状态栏通知
     *
     * @param type 通知类型 0~3
     */
    private void sendNotification(int type, int taskId, String ticker, String contentTitle, String contentText) {
        // Builds the progress or result notification; on API 26 and above the builder uses the
        // "channel_id" channel. All listed types open HomeActivity when tapped. Types 0 and 2 set
        // a ticker and title, types 1 and 3 use an empty title, and any other type returns without
        // posting. The id is taskId + 1989, so post 12 uses 2001.
        Context context = getContext();
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getContext(), "channel_id");
        } else {
            builder = new NotificationCompat.Builder(getContext());
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        switch (type) {
            case 0:
                builder.setTicker(ticker);
                builder.setAutoCancel(false);//不自动取消
                // 点击通知，跳转到首页
                PendingIntent rIntent2 = PendingIntent.getActivity(context, 0,
                        new Intent(context, HomeActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentTitle(contentTitle);
                builder.setContentText(contentText);
                builder.setContentIntent(rIntent2);
                break;
            case 1:
                builder.setAutoCancel(true);//自动取消通知
                PendingIntent rIntent3 = PendingIntent.getActivity(context, 0,
                        new Intent(context, HomeActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentTitle("");
                builder.setContentText(contentText);
                builder.setContentIntent(rIntent3);
                break;

            case 2:
                builder.setTicker(ticker);
                builder.setAutoCancel(true);//自动取消通知
                PendingIntent rIntent5 = PendingIntent.getActivity(
                        context,
                        0,
                        new Intent(context, HomeActivity.class),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentTitle(contentTitle);
                builder.setContentText(contentText);
                builder.setContentIntent(rIntent5);
                break;
            case 3:
                builder.setAutoCancel(true);//自动取消通知
                PendingIntent rIntent4 = PendingIntent.getActivity(context, 0,
                        new Intent(context, HomeActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentTitle("");
                builder.setContentText(contentText);
                builder.setContentIntent(rIntent4);
                break;
            default:
                return;
        }
        Notification notification = builder.build();
        int notificationId = taskId + 1989;
        sendNotification(notificationId, notification, 0);

    }

    /**
     * Parses an upload response. On StatsCode 200 the current image gets "ImageUrl|Width|Height"
     * from the server's values and is saved to the database before the chain advances. Any other
     * code fails the post with the server's message.
     */
    private void opImgData(String json) {
        Logger2.e("bbs", "img:" + json);
        Gson gson = new Gson();
        JsonResponse<UploadGroupDynamicImageEntity, String> jsonResponse = gson.fromJson(json, new TypeToken<JsonResponse<UploadGroupDynamicImageEntity, String>>() {
        }.getType());
        if (jsonResponse.StatsCode == 200) {
            String uploadInfo = jsonResponse.Data.ImageUrl + "|" + jsonResponse.Data.Width + "|" + jsonResponse.Data.Height;
            image.setUploadInfo(uploadInfo);
            new ImageDao().updateImage(image);
            uploadSuccess();
        } else {
            postFail(jsonResponse.Message);
        }
    }

    private void opPublish(String message) {
        Gson gson = new Gson();
        JsonResponse<PublishGroupDynamicEntity, String> jsonResponse = gson.fromJson(message, new TypeToken<JsonResponse<PublishGroupDynamicEntity, String>>() {
        }.getType());
        // postSuccess deletes the database rows, but groupContent is still in memory, so its group
        // id and description stay readable for the ConfigStore call that records the new
        // DynamicId.
        if (jsonResponse.StatsCode == 200) {
            postSuccess();
            ConfigStore.getInstance().saveDynamic(getContext(), jsonResponse.Data.DynamicId, groupContent.getGroupId(), groupContent.getDescription());
        } else {
            postFail(jsonResponse.Message);
        }
    }
}
