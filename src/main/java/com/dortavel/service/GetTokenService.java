/*
 * Fetches an API token through SystemApi and stores it in the "dk_Token" preferences, together
 * with the server time offset, the upload URL and the report entries. It then broadcasts
 * "action_token" and checks the server's version rules to start a forced or optional update. A
 * failed request posts message 0 to the handler, which retries while retryCount is above 1. When
 * the retries run out, the handler broadcasts a failure flag if no token is stored, then stops the
 * service. A received response always broadcasts the raw text and stops the service, whatever its
 * status code.
 */
package com.dortavel.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.DateUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TokenEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;

import java.lang.reflect.Type;

/**
 * 请求Token并检查更新
 */
public class GetTokenService extends Service {
    /**
     * Remaining attempts. With getCount 3, the first failure drops it to 2 and retries, the second
     * drops it to 1 and retries, and the third gives up, so three requests in all; the default of
     * 1 gives up on the first failure.
     */
    private int retryCount = 1;
    /**
     * Created on the main thread, so retries, the give-up broadcast and stopSelf run on its
     * looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Logger2.logError("", retryCount + "");
                if (retryCount > 1) {
                    retryCount -= 1;
                    requestToken();
                } else {
                    Logger2.logError("", "");
                    //Token重试后，且Token为空，则发送广告通知
                    PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "dk_Token");
                    String TokenName = preferenceStore.getString("TokenName", "");
                    String TokenValue = preferenceStore.getString("TokenValue", "");
                    // The failure broadcast goes out only when no complete token is stored, so a
                    // token kept from an earlier success suppresses it.
                    if (TokenName.length() <= 0 || TokenValue.length() <= 0) {
                        Intent intent = new Intent();
                        intent.setAction("action_token");
                        intent.putExtra("", true);
                        sendBroadcast(intent);
                    }
                    stopSelf();
                }
            }
        }
    };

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

        Logger2.logError("GetTokenService", "GetTokenService onStartCommand start");
        if (intent != null) {
            // Each start replaces the retry budget and sends a new request.
            retryCount = intent.getIntExtra("getCount", 1);
            requestToken();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //请求Token
    private void requestToken() {
        SystemApi.getToken(new StringObserver() {
            @Override
            public void onError(Throwable e) {
                Logger2.logError("GetTokenService_onException", e.getMessage());
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onNext(String response) {
                handleTokenResult(response);
            }

            public void handleTokenResult(String response) {
                // Preferences are written before the broadcast, so receivers can read the new
                // token. The broadcast and stopSelf still follow when the status is not 200 or a
                // forced update returned early.
                handleTokenResponse(response);
                Intent intent = new Intent();
                intent.setAction("action_token");
                intent.putExtra("Token", response);
                sendBroadcast(intent);
                stopSelf();
            }
        });
    }


    //根据Toek返回结果处理
    private void handleTokenResponse(String response) {
        Type type = new TypeToken<JsonResponse<TokenEntity, String>>() {}.getType();
        JsonResponse<TokenEntity, String> resultSimple = new Gson().fromJson(
                response,
                type);

        if (resultSimple.StatsCode == 200) {
            //服务器时间和本地时间的时间差
            long services_localTimeDifference = DateUtils.parseDate(DateUtils.currentDateTime()).getTime() - DateUtils.parseDate(resultSimple.Data.Time).getTime();

            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "dk_Token");
            preferenceStore.putStringSync("TokenName", resultSimple.Data.TokenName);
            preferenceStore.putStringSync("TokenValue", resultSimple.Data.TokenValue);
            preferenceStore.putStringSync("DifferTime", String.valueOf(services_localTimeDifference)); //差值
            preferenceStore.putStringSync("ServiceTime", resultSimple.Data.Time);
            preferenceStore.putStringSync("LastTimeGetToken", DateUtils.formatTimestamp(System.currentTimeMillis()));
            preferenceStore.putStringSync("FileUploadUrl", resultSimple.Data.GroupFileUploadUrl);


            // Stores the count under ReportList and each entry under indexed keys; two reports
            // fill Report_Text0, Report_Url0, Report_Text1 and Report_Url1. A null or empty list
            // leaves earlier entries as they were.
            if (resultSimple.Data.ReportList != null && resultSimple.Data.ReportList.size() > 0) {
                preferenceStore.putLongSync("ReportList", (long) resultSimple.Data.ReportList.size());
                for (int i = 0; i < resultSimple.Data.ReportList.size(); i++) {
                    preferenceStore.putStringSync("Report_Text" + i, resultSimple.Data.ReportList.get(i).Text);
                    preferenceStore.putStringSync("Report_Url" + i, resultSimple.Data.ReportList.get(i).Url);
                }
            }

            // A banned version, or an installed versionCode below LowerestVersionCode, starts a
            // forced update and returns before the optional check. AppContext.versionCode comes
            // from AppContext.getDeviceId.
            try {
                // 获取到服务端的Token后再检查更新
                if (resultSimple.Data.IsBanVersion ||
                        AppContext.versionCode < resultSimple.Data.LowerestVersionCode) {
                    // 强制更新
                    IntentNavigator.startUpdate(this, resultSimple.Data.UpdateLog,
                            resultSimple.Data.DownloadUrl, true);
                    return;
                }

                // AppVersionCode arrives as text; "35" against an installed 34 marks an optional
                // update. A value that does not parse, like any other exception in this block, is
                // swallowed and no update prompt appears.
                float lastAppVersion = Float.parseFloat(resultSimple.Data.AppVersionCode);
                if (AppContext.versionCode < lastAppVersion) {
                    PreferenceStore preferenceStoreUpdate = new PreferenceStore(getApplicationContext(), "dk_Update");
                    preferenceStoreUpdate.putStringSync("UpdateLog", resultSimple.Data.UpdateLog);
                    preferenceStoreUpdate.putStringSync("DownloadUrl", resultSimple.Data.DownloadUrl);
                    AppContext.isUpdate = true;

                    // On the launch screen the prompt is deferred by setting isShowUpdate;
                    // elsewhere the update screen opens at once as optional.
                    if (getTopActivityClassName().equals("com.dortavel.dongdong.LoadActivity")) {
                        AppContext.isShowUpdate = true;
                    } else {
                        IntentNavigator.startUpdate(this, resultSimple.Data.UpdateLog,
                                resultSimple.Data.DownloadUrl, false);
                    }
                }
            } catch (Exception err) {
            }
        }
    }

    /**
     * Reads the top activity of the first running task; an empty task list throws here, and the
     * caller's try swallows it.
     */
    private String getTopActivityClassName() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        return manager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

}
