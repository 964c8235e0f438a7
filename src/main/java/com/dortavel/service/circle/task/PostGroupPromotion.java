/*
 * Runs the publish job for one group-activity draft as a chain of asynchronous callbacks. run
 * loads the draft and its image rows, the poster callback hands off to the detail-image loop, each
 * detail-image callback advances img_index until doPost sends the activity, and the publish
 * callback ends in postSuccess or postFail. Fields such as groupContent, imgData, image, img_index
 * and posterUrl carry state between these callbacks, so each step relies on the earlier ones
 * having set them. Both end paths post a result notification, schedule removal of the progress
 * notification and delete the draft's rows and compressed files.
 */
package com.dortavel.service.circle.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ActivityApi;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.impl.GroupContentDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupActivityEntity;
import com.dortavel.entity.group.GroupPromotionDetailsEntity;
import com.dortavel.entity.group.UploadActivityImageEntity;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.entity.MediaExtraInfo;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.preference.ConfigStore;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * Publishes a group activity from a saved draft: the poster is uploaded first, then each detail
 * image one at a time, then the activity itself. Success and failure both delete the draft row,
 * its type-6 image rows and their compressed files.
 */
public class PostGroupPromotion extends BasePostTask {

    private static final String TAG = "PostGroupPromotion";
    /**
     * Draft row id read from the "postId" extra; it is -1 when the extra is absent, and then run
     * does nothing.
     */
    private final int PostId;
    private GroupContent groupContent;
    /**
     * The draft's type-6 image rows, loaded in selectDatabase and reloaded in doPost; DelDataBase
     * walks this list to delete files.
     */
    private LinkedList<ImageItem> imgData;
    /**
     * Image currently being uploaded; opImgData writes the server result back into this same item,
     * so only one detail upload can be handled at a time.
     */
    private ImageItem image;
    /**
     * uploadimg_count is the number of detail images and img_index the zero-based position of the
     * image being handled.
     */
    private int uploadimg_count;
    private int img_index;
    private String posterUrl;

    /**
     * Size of the last compressed image, overwritten by every compression.
     */
    private int PicWidth;
    private int PicHeight;

    /** 上传宣传海报图片，回调数据 */
    private StringObserver uploadImgRequestListener = new StringObserver() {
        @Override
        public void onNext(String result) {
            opPosterData(result);
        }

        @Override
        public void onError(Throwable throwable) {
            postFail("发布失败");
        }
    };

    /**
     * Taken from the draft JSON in doPost so that opPublish can store it with the returned
     * activity id.
     */
    private int GroupId;

    /** 上传详情图片，回调数据 */
    private StringObserver uploadDetailsImgRequestListener = new StringObserver() {
        @Override
        public void onNext(String result) {
            opImgData(result);
        }

        @Override
        public void onError(Throwable throwable) {
            postFail("发布失败");
        }
    };

    /**
     * Callback for the final publish request.
     */
    private StringObserver requestListener = new StringObserver() {

        @Override
        public void onNext(String result) {
            // The response is dropped when the owning service is already detached, so no result
            // notification or cleanup runs.
            if (LifecycleUtils.isServiceDetached(PostGroupPromotion.this)) {
                return;
            }
            opPublish(result);
        }

        @Override
        public void onError(Throwable e) {
            postFail("发布失败");
        }

    };

    /**
     * Builds the intent that the constructor reads: the draft id under "postId".
     */
    public static Intent getIntent(int postId) {
        return new Intent().putExtra("postId", postId);
    }

    public PostGroupPromotion(IPostService service, Intent intent) {
        super(service, intent);
        PostId = intent.getIntExtra("postId", -1);
    }

    @Override
    public void run() {
        if (PostId != -1){
            toast("正在发送", 0);
            selectDatabase();
        }
    }

    /**
     * Loads the draft and its images, resets the counters and starts the chain with the poster. It
     * returns silently, leaving the draft in place, when the row is missing, the content is empty
     * or the draft has no poster.
     */
    private void selectDatabase() {
        GroupContentDao2 groupContentDao = new GroupContentDao2();
        groupContent = groupContentDao.getById(PostId);
        if (groupContent == null) return;

        Logger2.e(TAG, "selectDatabase:" + groupContent.getId());

        ImageDao imageDao = new ImageDao();
        // The draft id is turned into an int through its string form to key the image table.
        imgData = imageDao.getImages(6, Integer.parseInt(groupContent.getId().toString()));
        img_index = 0;
        if (imgData != null && imgData.size() > 0) {
            uploadimg_count = imgData.size();
        } else {
            uploadimg_count = 0;
        }
        String content = groupContent.getContent();
        if (content.length() < 1) return;
        Gson gson = new Gson();
        // The stored content is GroupActivityEntity JSON; only posterUrl is used here, and the
        // rest is parsed again in doPost.
        GroupActivityEntity data = gson.fromJson(content, new TypeToken<GroupActivityEntity>() {
        }.getType());

        String poster = data.posterUrl;
        if (poster != null && poster.length() > 0) {
            UploadPosterImage(poster);
        }
    }

    /** 上传 海报图片 */
    private void UploadPosterImage(String poster) {
        if (!poster.contains("http://")) {
            // Example: on a network other than none, 2G or 3G the poster is capped at 1200 wide by
            // 2000 high at quality 70; otherwise it is capped at 700 by 1200 at quality 50.
            int quality;
            int tempPicWidth = 1200, tempPicHeight = 1200;
            int netType = NetworkUtils.getNetworkType(getContext());
            // network types 0, 2 and 3 get the smaller size and lower quality
            if (netType != NetworkUtils.TYPE_NONE && netType != NetworkUtils.TYPE_2G && netType != NetworkUtils.TYPE_3G) {
                quality = 70;
                tempPicHeight = 2000;
            } else {
                quality = 50;
                tempPicWidth = 700;
            }

            String path = null;
            try {
                // Compresses to WEBP in the app's cache directory; the resulting file is then
                // Base64-encoded and measured.
                File f = new Compressor(getContext())
                        .setMaxWidth(tempPicWidth)
                        .setMaxHeight(tempPicHeight)
                        .setQuality(quality)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(FileUtils.getRootPath(getContext()) + "/dongdong/cache/image/")
                        .compressToFile(new File(poster));

                path = BitmapUtils.bitmapToBase64(f.getPath());
                MediaExtraInfo mediaExtraInfo = MediaInfoUtils.getMediaInfo(getContext().getApplicationContext(), f.getPath());
                PicWidth = mediaExtraInfo.getWidth();
                PicHeight = mediaExtraInfo.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
                postFail("发群活动失败，发海报图片对象丢失!");
                return;
            }
            try {
                // The Base64 text is URL-encoded before upload, and the answer arrives in
                // uploadImgRequestListener.
                ActivityApi.uploadPosterImage(URLEncoder.encode(path, "utf-8"), uploadImgRequestListener);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            posterUrl = poster;
            UploadDetailImg();//上传详情页
        }
    }

    /**
     * Shared failure path: it shows msg and replaces the progress notification with a failure one,
     * whose title depends on the draft state being above zero. It then schedules the cancel and
     * deletes the draft, so the draft is gone after any failure.
     */
    private void postFail(String msg) {
        toast(msg, 0);
        if (groupContent.getState() > 0) {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        } else {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "正在发布中", "发布失败");
        }
        CancelNotifica();
        DelDataBase();
    }

    private void CancelNotifica() {
        // Uses the same id formula as sendNotification with a 4000 ms delay; for example, draft 12
        // gives notification id 2001.
        cancelNotification(1989 + (Integer.parseInt(groupContent.getId().toString())), 4 * 1000);
    }

    /**
     * Deletes the compressed and thumbnail files of each loaded image, then the draft's image rows
     * and finally the draft row itself.
     */
    private void DelDataBase() {
        // 删除 数据库 对应的数据
        if (imgData.size() > 0) {
            for (int i = 0; i < imgData.size(); i++) {
                if (!StringUtils.isEmpty(imgData.get(i).getCompressedPath())) {
                    FileUtils.deleteFile(imgData.get(i).getCompressedPath());
                }
                if (!StringUtils.isEmpty(imgData.get(i).getThumbPath())) {
                    FileUtils.deleteFile(imgData.get(i).getThumbPath());
                }
            }
        }
        ImageDao imageDao = new ImageDao();
        // Only this draft's type-6 rows go, so other drafts keep their images.
        imageDao.deleteImages(6, Integer.parseInt(groupContent.getId().toString()));

        GroupContentDao2 groupContentDao = new GroupContentDao2();
        groupContentDao.deleteById(groupContent.getId());
    }

    /**
     * One step of the detail-image loop. It shows progress such as "2/5" when img_index is 1 of 5
     * images, then either skips an image that already has a result or compresses and uploads it;
     * with no images it publishes directly.
     */
    private void UploadDetailImg() {
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {//上传第一张到 第N张
            sendNotification(1, Integer.parseInt(groupContent.getId().toString()), "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片",
                    "信息正在发送中", "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片");
            image = imgData.get(img_index);
            if (image != null) {
                String path = null;
                // An image that already holds an upload result is not sent again; the loop just
                // advances.
                if (image.getUploadResult() != null && image.getUploadResult().length() > 0) {
                    uploadSuccess();
                    return;
                }
                int quality;
                int tempPicWidth = 1200, tempPicHeight = 1200;
                int netType = NetworkUtils.getNetworkType(getContext());
                if (netType != NetworkUtils.TYPE_NONE && netType != NetworkUtils.TYPE_2G && netType != NetworkUtils.TYPE_3G) {
                    quality = 70;
                    tempPicHeight = 2000;
                } else {
                    quality = 50;
                    tempPicWidth = 700;
                }

                // Only the original file is compressed; an empty original path fails the publish
                // and names the image by its 1-based number.
                String imginitialPath = image.getOriginalPath();
                if (!StringUtils.isEmpty(imginitialPath)) {
                    try {
                        File f = new Compressor(getContext())
                                .setMaxWidth(tempPicWidth)
                                .setMaxHeight(tempPicHeight)
                                .setQuality(quality)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(FileUtils.getRootPath(getContext()) + "/dongdong/cache/image/")
                                .compressToFile(new File(imginitialPath));
                        path = BitmapUtils.bitmapToBase64(f.getPath());
                        MediaExtraInfo mediaExtraInfo = MediaInfoUtils.getMediaInfo(getContext().getApplicationContext(), f.getPath());
                        PicWidth = mediaExtraInfo.getWidth();
                        PicHeight = mediaExtraInfo.getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                        postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                        return;
                    }
                } else {
                    postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                    return;
                }
                try {
                    // The answer arrives in uploadDetailsImgRequestListener, which continues the
                    // loop.
                    ActivityApi.uploadDetailImage(URLEncoder.encode(path, "utf-8"), uploadDetailsImgRequestListener);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Nothing left to upload: the notification switches to type 0, which stays after being
            // tapped, before publishing.
            sendNotification(0, Integer.parseInt(groupContent.getId().toString()), "正在发送中", "正在发送中", "发布中");
            doPost();
        }
    }


    /** 正在发送 的第N张图成功 */
    private void uploadSuccess() {
        // Example: with 3 images, the third success makes img_index 3, which equals
        // uploadimg_count and triggers doPost.
        img_index++;
        if (img_index == uploadimg_count) {//发动态
            doPost();
        } else {
            UploadDetailImg();
        }
    }

    /**
     * Builds and sends the publish request from the draft JSON, posterUrl and the uploaded detail
     * images.
     */
    private void doPost() {
        if (groupContent == null) {
            postFail("发送失败");
            return;
        }
        ImageDao imageDao = new ImageDao();
        // Rows are read again from the database so that upload results saved by opImgData are
        // included.
        imgData = imageDao.getImages(6, Integer.parseInt(groupContent.getId().toString()));
        String content = groupContent.getContent();
        if (content == null) content = "";
        String allImgStr = "";
        for (int i = 0; i < imgData.size(); i++) {
            // Images without a three-part result are left out of the body.
            if (imgData.get(i).getUploadResult() != null && imgData.get(i).getUploadResult().length() != 0) {
                // stored as "url|width|height"
                String[] temp = imgData.get(i).getUploadResult().split("\\|");
                if (temp.length == 3) {
                    // Example: "a.webp|800|600" becomes [img=800,600]a.webp[/img]; tags are
                    // appended in row order with no separator.
                    allImgStr = allImgStr + String.format("[img=%s,%s]%s[/img]", temp[1],
                            temp[2], temp[0].trim());
                }
            }
        }
        if (content.length() <= 0) {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发送失败", "正在发送失败", "发布失败");
            postFail("发布失败");
        }
        try {

            Gson gson = new Gson();
            GroupActivityEntity activityEntity = gson.fromJson(content, new TypeToken<GroupActivityEntity>() {
            }.getType());
            // GroupId is kept for opPublish; exceptions from parsing or sending are only printed.
            GroupId = activityEntity.GroupId;

            ActivityApi.publishActivity(activityEntity.GroupId, activityEntity.ActivityId, activityEntity.Title,
                    activityEntity.IsNeedPhone, activityEntity.BeginTime, activityEntity.EndTime, activityEntity.Address,
                    activityEntity.Detail, posterUrl, allImgStr, requestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification of one of four types and posts it under id 1989 plus the draft id, so
     * each stage replaces the previous one; any other type posts nothing.
     */
    private void sendNotification(int type, int id, String ticker, String title, String text) {
        Context context = getContext();
        int icon = R.drawable.ic_launcher;

        NotificationCompat.Builder builder;
        // Android 8.0 (API 26) and later need a channel id; older versions use the builder without
        // a channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getContext(), "channel_id");
        } else {
            builder = new NotificationCompat.Builder(getContext());
        }
        builder.setSmallIcon(icon);

        switch (type) {
            // Type 0: progress that is not auto-cancelled when tapped.
            case 0: {
                builder.setTicker(ticker);
                builder.setAutoCancel(false);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setContentIntent(contentIntent);
                break;
            }

            // Type 1: per-image progress with an empty title, removed on tap; its break sits after
            // the block.
            case 1: {
                // 点击自动删除
                builder.setAutoCancel(true);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(text);
                builder.setContentIntent(contentIntent);
            }
            break;

            // Type 2: final success or failure with ticker and title, removed on tap.
            case 2: {
                builder.setTicker(ticker);
                builder.setAutoCancel(true);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setContentIntent(contentIntent);
                break;
            }
            // Type 3: like type 1 but with no ticker.
            case 3: {
                builder.setAutoCancel(true);

                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(text);
                builder.setContentIntent(contentIntent);
                break;
            }
            default:
                return;
        }
        // Every type's tap opens HomeActivity, and FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent with request code 0.
        sendNotification(1989 + id, builder.build(), 0);
    }

    /**
     * Parses one detail-image response; on status 200 the url, width and height are saved on the
     * current image row before the loop advances.
     */
    private void opImgData(String json) {
        Logger2.e("bbs", "img:" + json);
        Gson gson = new Gson();
        JsonResponse<UploadActivityImageEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<UploadActivityImageEntity, String>>() {
        }.getType());

        // Any status other than 200 fails the whole publish with the server's message.
        if (response.StatsCode != 200) {
            postFail(response.Message);
            return;
        }
        String re = response.Data.Url + "|" + response.Data.Width + "|" + response.Data.Height;
        image.setUploadResult(re);
        ImageDao imageDao = new ImageDao();
        imageDao.update(image);
        uploadSuccess();
    }

    /**
     * Stores the poster Url and starts the detail images; a parse error is treated like a failed
     * upload.
     */
    private void opPosterData(String json) {
        try {
            Gson gson = new Gson();
            JsonResponse<UploadActivityImageEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<UploadActivityImageEntity, String>>() {
            }.getType());

            if (response.StatsCode != 200) {
                postFail(response.Message);
                return;
            }
            posterUrl = response.Data.Url;
            UploadDetailImg();
        } catch (Exception e) {
            e.printStackTrace();
            postFail("发布失败");
        }
    }

    /**
     * Parses the publish response; on success it runs postSuccess first, then, when Data is
     * present, stores the new activity id through ConfigStore.
     */
    private void opPublish(String json) {
        Logger2.e(TAG, "opPublish:" + json);
        Gson gson = new Gson();
        JsonResponse<GroupPromotionDetailsEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<GroupPromotionDetailsEntity, String>>() {
        }.getType());

        if (response.StatsCode == 200) {
            postSuccess();
            //保存活动id
            if (response.Data != null) {
                int activityId = response.Data.ActivityId;
                // postSuccess has already deleted the draft rows, but groupContent is still held
                // in memory, so its extra info can still be read.
                ConfigStore.getInstance().savePromotion(getContext(), activityId, GroupId, groupContent.getExtraInfo());
            }
        } else {
            postFail(response.Message);
        }
    }

    /**
     * Success path: it posts a notification and broadcasts action_refresh_group_activity, then
     * runs the same cancel and cleanup as postFail.
     */
    private void postSuccess() {
        toast("发送成功", 0);
        sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "发送成功", "发送成功", "发送成功");
        Intent intent = new Intent();
        intent.setAction("action_refresh_group_activity");
        this.getContext().sendBroadcast(intent);

        CancelNotifica();
        DelDataBase();
    }
}
