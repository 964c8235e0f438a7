package com.dortavel.circle.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ActivityApi;
import com.dortavel.bean.CachedImage;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.util.ActivityUtils;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.model.DraftEntity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.manager.GroupEventManager;
import com.dortavel.group.entity.GroupActivityEntity;
import com.dortavel.group.entity.GroupPromotionDetailsEntity;
import com.dortavel.group.entity.UploadActivityImageEntity;
import com.dortavel.nimim.R;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * Each instance drives one draft identified by the intent's post id, and its fields carry progress
 * from one upload callback to the next.
 */
public class PostGroupPromotion extends BasePostTask {

    private static final String TAG = "PostGroupPromotion";

    /**
     * Read from the "postId" extra; it is -1 when the extra is absent, and then run does nothing.
     */
    private final int PostId;
    /**
     * uploadimg_count is the image count taken at load time, and img_index is the position of the
     * image being uploaded. With 3 images, indexes 0, 1 and 2 are uploaded, and after the third
     * success img_index becomes 3, which equals the count and starts publishing.
     */
    private int uploadimg_count;
    private int img_index;
    /**
     * The draft's content is JSON for GroupActivityEntity, and its id keys both the image rows and
     * the notification id, so postFail and DelDataBase rely on it being loaded.
     */
    private DraftEntity groupContent;
    private LinkedList<CachedImage> imgData;
    /**
     * The image whose upload is in flight; opImgData writes the server's answer into this object,
     * so it must not change until that response arrives.
     */
    private CachedImage image;
    /**
     * Cached in doPost so opPublish can pass it on after the server replies.
     */
    private int GroupId;
    /**
     * Remote poster URL, taken either from the poster upload response or unchanged when the draft
     * already held an http URL.
     */
    private String posterUrl;

    /**
     * The scaled size of the most recently compressed image.
     */
    private int PicWidth;
    private int PicHeight;

    /**
     * Poster upload result; a reply continues in opPosterData, which moves on to the detail
     * images.
     */
    private RequestCallback uploadImgRequestListener = new RequestCallback() {
        @Override
        public void onNext(String json) {
            opPosterData(json);
        }

        @Override
        public void onError(Throwable throwable) {
            postFail("发布失败");
        }
    };

    /**
     * Per-image upload result; each reply goes to opImgData, which advances to the next image.
     */
    private RequestCallback uploadDetailsImgRequestListener = new RequestCallback() {

        @Override
        public void onNext(String json)
        {
            opImgData(json);
        }

        @Override
        public void onError(Throwable throwable) {
            postFail("发布失败");
        }
    };

    /**
     * Publish result, handled only when ActivityUtils.isFinishing reports false for this task.
     */
    private RequestCallback requestListener = new RequestCallback() {
        @Override
        public void onNext(String json)
        {
           if (!ActivityUtils.isFinishing(PostGroupPromotion.this))
           {
               opPublish(json);
           }
        }
        @Override
        public void onError(Throwable throwable) {
            postFail("发布失败");
        }
    };

    /**
     * Pairs with the constructor, which reads the same "postId" key.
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

        // A missing post id leaves the task idle, with no toast and no database access.
        if(PostId != -1) {
            toast("正在发送", Toast.LENGTH_SHORT);
            selectDatabase();
        }
    }

    /**
     * Loads the draft, then its images by type 6 and the draft's id, and resets the image index.
     * The chain only continues when the content holds a non-empty posterUrl.
     */
    private void selectDatabase() {
        DraftDao draftDao = new DraftDao();
        groupContent = draftDao.getDraft(PostId);

        if (groupContent != null) {
            Logger.e(TAG, "selectDatabase:" + groupContent.getId());
            ImageDao imageDao = new ImageDao();
            // The draft id is turned into an int through toString and parseInt; the same
            // conversion is used everywhere the id is needed.
            imgData = imageDao.getImages(6, Integer.parseInt(groupContent.getId().toString()));
            img_index = 0;
            if (imgData != null && imgData.size() > 0) {
                uploadimg_count = imgData.size();
            } else {
                uploadimg_count = 0;
            }

            String str = groupContent.getContent();

            // Empty content is not parsed, so no poster upload starts.
            if (str.length() >= 1) {
                GroupActivityEntity entity = new Gson().fromJson(str, new TypeToken<GroupActivityEntity>() {}.getType());
                String localUrl = entity.posterUrl;
                if (localUrl != null && localUrl.length() > 0) {
                    UploadPosterImage(localUrl);
                }
            }

        }
    }

    private void UploadPosterImage(String url) {
        if (!url.contains("http://")) {
            // image limits depend on the network type
            int maxWidth = 1200;
            int maxHeight;
            int quality;
            // A network type other than 0, 2 or 3 allows 1200x2000 at quality 70; those three
            // types get 700x1200 at quality 50.
            int netType = ErrorPageUtils.getNetworkType(getContext());
            if (netType != 0 && netType != 2 && netType != 3) {
                maxHeight = 2000;
                quality = 70;
            } else {
                quality = 50;
                maxWidth = 700;
                maxHeight = 1200;
            }
            ImageResult imageResult = ImageUtil.builder(getContext())
                    .setMaxWidth(maxWidth)
                    .setMaxHeight(maxHeight)
                    .setQuality(quality)
                    .setScale(1.0f)
                    .build()
                    .compress(url);


            // The compressed data is used as a string and URL-encoded as UTF-8 before upload.
            String postUrl = (String) imageResult.imageData;

            PicWidth = imageResult.scaleWidth;
            PicHeight = imageResult.scaleHeigth;

            // Any compression error stops the chain here, before any upload.
            if (!StringUtils.isEmpty(imageResult.error)) {
                postFail("发群活动失败，发海报图片对象丢失!");
                return;
            }
            try {
                ActivityApi.uploadPosterImage(URLEncoder.encode(postUrl,"utf-8"),uploadImgRequestListener);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {

            posterUrl = url;
            UploadDetailImg();
        }
    }

    /**
     * Reports failure with a toast and a notification whose title depends on whether the draft
     * status is above 0. It then cancels the draft's notification and deletes the draft and its
     * images, so a failed publish leaves nothing to retry.
     */
    final void postFail(String errorMsg) {
        toast(errorMsg, Toast.LENGTH_SHORT);
        if(groupContent.getStatus() > 0) {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "失败", "发布失败");
        } else {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发布中", "正在发布中", "发布失败");
        }
        CancelNotifica();
        DelDataBase();
    }

    private void CancelNotifica() {
        // Cancels by the draft id, passing 4000 as the second argument.
        cancelNotification(Integer.parseInt(groupContent.getId().toString()), 4000);
    }

    /**
     * Local image files go first, then the image rows and then the draft. The image rows are
     * deleted by type 6 and this draft's id.
     */
    private void DelDataBase() {
        if (imgData.size() > 0) {
            for (int i = 0; i < imgData.size(); i++) {
                // Rows with an empty path are skipped, so only recorded files are deleted.
                if (!StringUtils.isEmpty(imgData.get(i).getFilePath())) {
                    FileUtil.deleteFile(imgData.get(i).getFilePath());
                }
                if (!StringUtils.isEmpty(imgData.get(i).getThumbnailPath())) {
                    FileUtil.deleteFile(imgData.get(i).getThumbnailPath());
                }
            }
        }

        ImageDao imageDao = new ImageDao();
        imageDao.deleteImages(6, Integer.parseInt(groupContent.getId().toString()));

        new DraftDao().deleteDraft(groupContent.getId());
    }


    /**
     * Shows progress as "index+1/count", so index 1 of 3 shows 2/3. Images that already have
     * upload info are skipped. The others are compressed from their local path and uploaded, and
     * the response continues in opImgData. With no images, a type-0 notification is shown and
     * publishing starts at once.
     */
    private void UploadDetailImg() {
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {
            sendNotification(1, Integer.parseInt(groupContent.getId().toString()), "正在发送 " + (img_index + 1) + "/" + uploadimg_count
                    + " 图片", "信息正在发送中", "正在发送 " + (img_index + 1) + "/" + uploadimg_count
                    + " 图片");

            image = imgData.get(img_index);
            if (image != null) {
                // already uploaded images are skipped
                if (image.getUploadInfo() != null && image.getUploadInfo().length() > 0) {
                    uploadSuccess();
                }
                else {
                    ImageResult imageResult = null;

                    // image limits depend on the network type
                    int maxWidth = 1200;
                    int maxHeight;
                    int quality;
                    int netType = ErrorPageUtils.getNetworkType(getContext());
                    if (netType != 0 && netType != 2 && netType != 3) {
                        maxHeight = 2000;
                        quality = 70;
                    } else {
                        quality = 50;
                        maxWidth = 700;
                        maxHeight = 1200;
                    }

                    // An image row without a local path fails the whole publish.
                    String localUrl = image.getLocalPath();
                    String postUrl = null;
                    if (!StringUtils.isEmpty(localUrl)) {
                        imageResult = ImageUtil.builder(getContext())
                                .setScale(1.0f)
                                .setMaxWidth(maxWidth)
                                .setMaxHeight(maxHeight)
                                .setQuality(quality)
                                .build()
                                .compress(localUrl);

                        postUrl = (String) imageResult.imageData;
                        PicWidth = imageResult.scaleWidth;
                        PicHeight = imageResult.scaleHeigth;

                        if (!StringUtils.isEmpty(imageResult.error)) {
                            postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                            return;
                        }
                    } else {
                        postFail("发动态失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                        return;
                    }
                    try {
                        ActivityApi.uploadDetailImage(URLEncoder.encode(postUrl,"utf-8"), uploadDetailsImgRequestListener);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            sendNotification(0, Integer.parseInt(groupContent.getId().toString()), "正在发送中", "正在发送中", "发布中");
            doPost();
        }
    }

    /**
     * Skipped images call back into UploadDetailImg directly, so a run of already-uploaded images
     * is handled synchronously, one call inside the next.
     */
    private void uploadSuccess() {
        img_index += 1;
        if (img_index == uploadimg_count) {
            doPost();
        }
        else {
            UploadDetailImg();
        }
    }

    /**
     * Reloads the image rows so the upload info saved by opImgData is read back. It then turns
     * each "url|width|height" entry into a tag; for example "u|800|600" becomes
     * "[img=800,600]u[/img]", and entries that do not split into exactly three parts are dropped.
     */
    private void doPost() {
        if(groupContent == null) {
            postFail("发送失败");
            return;
        }

        ImageDao imageDAO = new ImageDao();
        imgData = imageDAO.getImages(6, Integer.parseInt(groupContent.getId().toString()));
        String str = groupContent.getContent();
        if (str == null) {
            str="";
        }

        // upload info is stored as "url|width|height"
        String Imt = "";
        for (int i = 0; i < imgData.size(); i++) {
            if (imgData.get(i).getUploadInfo() != null && imgData.get(i).getUploadInfo().length() != 0) {
                String []img_str = imgData.get(i).getUploadInfo().split("\\|");
                if (img_str.length == 3) {
                    Imt += String.format("[img=%s,%s]%s[/img]",img_str[1],img_str[2],img_str[0].trim());
                }
            }
        }

        // Content that is empty here triggers a failure notification and postFail.
        if (str.length() <= 0) {
            sendNotification(2, Integer.parseInt(groupContent.getId().toString()), "正在发送失败", "正在发送失败", "发布失败");
            postFail("发布失败");
        }

        try {
            // Parsing or publishing exceptions are only printed; requestListener receives the
            // server's reply.
            GroupActivityEntity entity = new Gson().fromJson(str, new TypeToken<GroupActivityEntity>() {}.getType());
            GroupId = entity.GroupId;
            ActivityApi.publishActivity(entity.GroupId,entity.ActivityId,entity.Title,
                    entity.IsNeedPhone,entity.BeginTime,entity.EndTime,entity.Address,entity.Detail,posterUrl,Imt,requestListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Types 0 and 2 set a ticker and a title, while types 1 and 3 show only the text under an
     * empty title. Type 0 is the only one that stays after being tapped. Every type opens
     * HomeActivity, and any other type posts nothing.
     */
    private void sendNotification(int type, int ID, String tickerText, String title, String text) {
        Context context = getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);

        PendingIntent notificationIntent;
        switch (type) {
            case 0:
                builder.setTicker(tickerText);
                builder.setAutoCancel(false);
                notificationIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setContentIntent(notificationIntent);
                break;
            case 1:
                builder.setAutoCancel(true);
                notificationIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(text);
                builder.setContentIntent(notificationIntent);
                break;
            case 2:
                builder.setTicker(tickerText);
                builder.setAutoCancel(true);
                notificationIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setContentIntent(notificationIntent);
                break;
            case 3:
                builder.setAutoCancel(true);
                notificationIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(text);
                builder.setContentIntent(notificationIntent);
                break;
            default:
                return;
        }

        // The id is offset by 1989, so draft 42 uses 2031 and each new notification for a draft
        // replaces the previous one.
        sendNotification(1989 + ID, builder.build(), 0);
    }

    /**
     * A status other than 200 fails with the server message. Otherwise "Url|Width|Height" is
     * stored on the current image and saved through ImageDao, so doPost's reload sees it, and then
     * the next image starts.
     */
    final void opImgData(String json) {
        Logger.e("bbs", "img:"  + json);
        JsonResponse<UploadActivityImageEntity, String> entity = new Gson().fromJson(json, new TypeToken<JsonResponse<UploadActivityImageEntity, String>>() {}.getType());
        if (200 != entity.StatsCode) {
            postFail(entity.Message);
        }
        else {
            String img_url = entity.Data.Url + "|" + entity.Data.Width + "|" + entity.Data.Height;

            image.setUploadInfo(img_url);

            ImageDao imageDao = new ImageDao();
            imageDao.updateImage(image);
            uploadSuccess();
        }
    }

    /**
     * Same response shape as for detail images. Here only the URL is kept as posterUrl before the
     * detail uploads begin, and any parse exception also fails the publish.
     */
    final void opPosterData(String json)
    {
        try {
            JsonResponse<UploadActivityImageEntity, String> entity = new Gson().fromJson(json, new TypeToken<JsonResponse<UploadActivityImageEntity, String>>() {}.getType());

            if (200 != entity.StatsCode) {
                postFail(entity.Message);
            }
            else {
                posterUrl = entity.Data.Url;
                UploadDetailImg();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            postFail("发布失败");
        }
    }

    /**
     * On status 200, success handling runs first, then GroupEventManager gets the returned
     * ActivityId, the cached GroupId and the draft source. The source is read from the in-memory
     * draft, which is still available after its row is deleted. A null Data skips that event.
     */
    final void opPublish(String json)
    {
        Logger.e("PostGroupPromotion", "opPublish:"+json);
        JsonResponse<GroupPromotionDetailsEntity, String> entity = new Gson().fromJson(json, new TypeToken<JsonResponse<GroupPromotionDetailsEntity, String>>() {}.getType());
        if (200 == entity.StatsCode) {
            postSuccess();

            if (entity.Data != null) {
                GroupEventManager.getInstance().onActivityPublished(getContext(),entity.Data.ActivityId,GroupId,groupContent.getSource());
            }
        }
        else {
            postFail(entity.Message);
        }
    }

    /**
     * Announces success, then broadcasts "action_refresh_group_activity" so listeners can reload,
     * and clears the notification and the draft's stored data.
     */
    private void postSuccess() {
        toast("发送成功", Toast.LENGTH_SHORT);
        sendNotification(2,Integer.parseInt(groupContent.getId().toString()), "发送成功", "发送成功", "发送成功");

        Intent intent = new Intent();
        intent.setAction("action_refresh_group_activity");
        getContext().sendBroadcast(intent);

        CancelNotifica();
        DelDataBase();
    }


}
