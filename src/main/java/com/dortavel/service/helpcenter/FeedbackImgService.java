/*
 * Submits a user feedback message, with or without one image, on the IntentService worker thread.
 * onHandleIntent reads the "Image" and "Content" extras. Without an image, the text goes straight
 * to UserApi.feedBack. With one, the image is shrunk to a WEBP file, Base64-encoded and uploaded
 * first; the upload observer then stores the returned URL in imageUrl and calls submitFeedback, so
 * the feedback request relies on fields set earlier for the same intent. Both observers report
 * results to the user as toasts through showMessage.
 */
package com.dortavel.service.helpcenter;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.UserApi;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FeedbackImgService extends IntentService
{
    /**
     * These fields are written by onHandleIntent and read later by the observers, carrying one
     * request's state into the callbacks that follow it.
     */
    private ImageItem imageInfo;
    private String imageKey;
    private String imageUrl;
    private String content;

    public FeedbackImgService()
    {
        super("com.dortavel.service.service.FeedbackImgService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // An intent with no extras at all is dropped silently; one with extras but no "Image" goes
        // to the text-only branch below.
        if (intent.getExtras() == null) return;

        imageInfo = (ImageItem) intent.getSerializableExtra("Image");
        content = intent.getStringExtra("Content");

      if (imageInfo != null)
      {
          // 上传图片
          imageKey = imageInfo.getKey();
          Map<String, Object> params = new HashMap<>();
          String encodeData;
          try
          {
              // The image is scaled to fit within 640 by 640 at quality 90 in WEBP and written
              // under the app cache root; an IOException here stops the upload with a toast.
              File compressedImage = new id.zelory.compressor.Compressor(getApplicationContext())
                      .setMaxWidth(640)
                      .setMaxHeight(640)
                      .setQuality(90)
                      .setCompressFormat(Bitmap.CompressFormat.WEBP)
                      .setDestinationDirectoryPath(FileUtils.getCacheRoot(getApplicationContext()) + "/dongdong/cache/image/")
                      .compressToFile(new File(imageInfo.getFilePath()));

              encodeData = BitmapUtils.bitmapToBase64(compressedImage.getPath());
          }
          catch (IOException e)
          {
              e.printStackTrace();
              showMessage("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
              return;
          }

          // The Base64 text is URL-encoded before it goes into the parameters, alongside
          // UploadType 0.
          params.put("EncodeData", URLEncoder.encode(encodeData));
          params.put("UploadType", 0);
          PhotoApi.uploadImageQuietly(params, uploadImageSubscriber);
      }
       else
      {
          // The empty string is sent in place of an image URL.
          UserApi.feedBack(content, "", sendFeedbackSubscriber);
      }
    }

    private void submitFeedback()
    {
        UserApi.feedBack(content, imageUrl, sendFeedbackSubscriber);
    }

    private StringObserver sendFeedbackSubscriber = new StringObserver()
    {
        @Override
        public void onNext(String o)
        {
            handleSendResponse(o);
        }

        @Override
        public void onError(Throwable e)
        {
            NetworkUtils.showNetworkError(getApplicationContext());
        }

        // Both status branches show the server's Message, so the user sees only that text whether
        // the code is 200 or not.
        public void handleSendResponse(String data)
        {
            JsonResponse<String, String> result = new Gson().fromJson(data, new TypeToken<JsonResponse<String, String>>(){}.getType());
            if (result.StatsCode == 200)
            {
                showMessage(result.Message);
            }
            else
            {
                showMessage(result.Message);
            }
        }
    };

    private StringObserver uploadImageSubscriber = new StringObserver()
    {
        @Override
        public void onNext(String o)
        {
            handleUploadResponse(o);
        }

        @Override
        public void onError(Throwable e)
        {
            // On an upload error the exception's own message is shown, and no feedback is sent.
            showMessage(e.getMessage());
        }

        public void handleUploadResponse(String data)
        {
            JsonResponse<JsonUploadImage, String> jsonResponse = new Gson().fromJson(data, new TypeToken<JsonResponse<JsonUploadImage, String>>(){}.getType());
            if (jsonResponse.StatsCode == 200)
            {
                // Feedback is sent only after a 200 upload response; the deleteFile call that
                // follows is given the image key, not the compressed file's path.
                imageUrl = jsonResponse.Data.getUrl();
                submitFeedback();

                // 删除缓存文件
                FileUtils.deleteFile(imageKey);
            }
            else
            {
                showMessage(jsonResponse.Message);
            }
        }
    };

    public void showMessage(String message)
    {
        IntentNavigator.showToast(getApplicationContext(), message);
    }
}
