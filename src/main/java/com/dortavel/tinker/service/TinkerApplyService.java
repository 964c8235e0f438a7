/*
 * Downloads and installs a Tinker hot patch, or rolls one back, on an IntentService worker thread.
 * startApplyTinker packs the server's decision into Intent extras, and onHandleIntent copies them
 * into fields. It then either rolls back the loaded patch or, when the requested version is higher
 * than the loaded one, downloads the patch file and passes it to TinkerInstaller. The fields are
 * the state shared by onHandleIntent, downLoadPatch and ApplyPatch, so they must be filled before
 * the other two run.
 */
package com.dortavel.tinker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.service.AppContext;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TinkerApplyService extends IntentService {

    private static final String EXTRA_PATCHVERSION = "patchVersion";
    private static final String EXTRA_ISWIFI = "isWifi";
    private static final String EXTRA_ISROLLBACK = "isRollback";
    private static final String EXTRA_DOWNLOADURL = "downloadUrl";
    private static final String EXTRA_PATH = "path";

    /**
     * These hold the request being handled; a null Intent leaves them at their defaults or at the
     * values from an earlier request.
     */
    private int patchVersion = 0;
    private boolean isWifi = false;
    private boolean isRollback = false;
    private String downloadUrl = "";
    private String path = "";

    /**
     * The extras are read back under the same keys in onHandleIntent. The path must end with a
     * separator, because the file name is appended to it directly.
     */
    public static void startApplyTinker(Context context, int patchVersion, boolean isWifi, boolean isRollback, String downloadUrl, String path) {
        Intent intent = new Intent(context, TinkerApplyService.class);
        intent.putExtra(EXTRA_ISWIFI, isWifi);
        intent.putExtra(EXTRA_ISROLLBACK, isRollback);
        intent.putExtra(EXTRA_PATCHVERSION, patchVersion);
        intent.putExtra(EXTRA_DOWNLOADURL, downloadUrl);
        intent.putExtra(EXTRA_PATH, path);
        context.startService(intent);
    }

    public TinkerApplyService() {
        super("TinkerApplyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            patchVersion = intent.getIntExtra(EXTRA_PATCHVERSION, 0);
            isWifi = intent.getBooleanExtra(EXTRA_ISWIFI, false);
            isRollback = intent.getBooleanExtra(EXTRA_ISROLLBACK, false);
            downloadUrl = intent.getStringExtra(EXTRA_DOWNLOADURL);
            path = intent.getStringExtra(EXTRA_PATH);
        }
        // Rollback takes precedence: when it is set, no version check or download happens.
        if (isRollback) {
            Tinker.with(getApplicationContext()).rollbackPatch();
        } else {
            Tinker tinker = Tinker.with(getApplicationContext());
            int patchCurrentVersion = 0;
            if (tinker.isTinkerLoaded()) {
                patchCurrentVersion = Integer.parseInt(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion"));
            }
            // Example: a loaded patch 3 with a requested version of 3 downloads nothing, while a
            // requested version of 4 starts a download. With no patch loaded the current version
            // is 0, so any positive version downloads.
            if (patchCurrentVersion < patchVersion) {
                downLoadPatch();
            }
        }
    }

    private void downLoadPatch() {
        //要求WiFi时，网络类型不为1则不下载
        if (isWifi && NetworkUtils.getNetworkType(getApplicationContext()) != NetworkUtils.TYPE_WIFI) {
            return;
        }
        // An empty or missing path ends the method before any directory or file is created.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // With a requested version of 4, the file is the path, then the manifest Tinker ID, then
        // "_4". Each version therefore gets its own file name.
        String filename = path + ShareTinkerInternals.getManifestTinkerID(getApplicationContext()) + "_" + patchVersion;

        File mPatchFile = new File(filename);
        HttpURLConnection urlConnection = null;
        InputStream inputStream;
        FileOutputStream out;
        try {
            urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            inputStream = urlConnection.getInputStream();
            out = new FileOutputStream(mPatchFile);
            byte[] buffer = new byte[1024 * 4];
            int len;
            urlConnection.connect();
            //服务器未返回错误时才写入文件
            if (urlConnection.getResponseCode() < 400) {
                // Copies the body in 4 KB chunks and stops when read returns 0 or -1.
                while (inputStream != null && ((len = inputStream.read(buffer)) > 0)) {
                    out.write(buffer, 0, len);
                }
            }
            urlConnection.disconnect();
            out.close();
            if (inputStream != null) {
                inputStream.close();
            }
            // Reached only when no exception was thrown; the saved file is passed on after both
            // streams are closed.
            ApplyPatch(filename);
        } catch (Exception ex) {
            // On any exception the partly written file is deleted, so no incomplete patch stays
            // under this name.
            FileUtils.deleteFile(mPatchFile, this);
            ex.printStackTrace();
        } finally {
            // This second disconnect covers the exception path, where the one inside the try was
            // skipped.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * The analytics label joins AppContext.versionCode and the patch version as text. For example,
     * versionCode 12 and patch 4 give "124". The downloaded file is then handed to
     * TinkerInstaller.
     */
    private void ApplyPatch(String path) {
        StatService.onEvent(this, "0001", AppContext.versionCode + "" + patchVersion, 1);
        TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);

    }

}
