/*
 * Downloads a launch-screen ad image, given as a URL in the "ImagePath" extra, into the app's
 * external LoadAD directory on a new thread. On success it broadcasts "action_ad" with the saved
 * path and stores that path under "filePath" in the "dk_LoadAD_Url" preferences. On any exception
 * it deletes the file and stores an empty path instead.
 */
package com.dortavel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.utils.DateUtil;
import com.dortavel.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页广告图下载
 */
public class DownLoadADService extends Service {
    private String imagePath = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logError("DownLoadADService", "DownLoadADService onStartCommand start");
        // A null intent starts no download.
        if (intent != null) {
            imagePath = intent.getStringExtra("ImagePath");
            if (imagePath == null || !imagePath.equals("")) {
                new Thread() {
                    public void run() {
                        File downloadPath = getAdDirectory(getApplicationContext()); // 广告图目录
                        if (!downloadPath.exists())
                            downloadPath.mkdir();

                        // The file name comes from the URL, so downloading the same URL again
                        // overwrites the same file.
                        File imgFilePath = new File(downloadPath.getAbsolutePath() + File.separator + FileUtils.getFileName(imagePath));
                        try {
                            URL url = new URL(imagePath);
                            HttpURLConnection Connection = (HttpURLConnection) url.openConnection();
                            InputStream is = Connection.getInputStream();
                            FileOutputStream fos = new FileOutputStream(imgFilePath);
                            byte[] buf = new byte[4096];

                            Connection.connect();
                            if (Connection.getResponseCode() < 400) {
                                // Copies in 4096-byte chunks until read returns 0 or -1 at end of
                                // stream.
                                while (is != null) {
                                    int num = is.read(buf);
                                    if (num <= 0) {
                                        break;
                                    } else {
                                        fos.write(buf, 0, num);
                                    }
                                }
                            }
                            Connection.disconnect();
                            fos.close();
                            is.close();

                            //重置启动页图片
                            Intent intent = new Intent();
                            intent.setAction("action_ad");
                            intent.putExtra("filePath", imgFilePath.getPath());
                            sendBroadcast(intent);

                            new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url").putStringSync("filePath", imgFilePath.getPath());

                            Logger2.logError("DownLoadADService", "DownLoadADService onStartCommand finish");
                        } catch (Exception e) {
                            // Clearing the stored path keeps readers from picking up a partial or
                            // missing image.
                            DateUtil.deleteFileAndMedia(imgFilePath, DownLoadADService.this);
                            new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url").putStringSync("filePath", "");
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        // Returns the framework's default start mode; nothing here calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 获取广告目录.
     */
    private File getAdDirectory(Context context) {
        return context.getExternalFilesDir("/dongdong/LoadAD/");
    }
}
