/*
 * Asks a server, on the IntentService worker thread, whether a newer hot patch exists for this
 * build, and starts TinkerApplyService when the reply allows it. The loaded patch version is read
 * from Tinker's load result and is 0 when no patch is loaded. That version and BuildInfo.tinkerId
 * are sent to SystemApi.getPackInfo. The reply string comes back through the observer's onNext and
 * is parsed in checkPatchOption.
 */
package com.dortavel.tinker.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PackInfoEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.tinker.util.BuildInfo;
import com.tencent.tinker.lib.tinker.Tinker;

public class CheckService extends IntentService {


    public CheckService() {
        // IntentService uses this name for its worker thread.
        super("CheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkPatch();
    }

    private void checkPatch() {
        Tinker tinker = Tinker.with(getApplicationContext());
        int patchVersion = 0;
        // Only a loaded patch has a load result to read patchVersion from, so 0 is sent when none
        // is loaded.
        if (tinker.isTinkerLoaded()) {
            patchVersion = Integer.parseInt(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion"));

        }
        Logger2.d("path", "uildInfo.TINKER_ID:" + BuildInfo.tinkerId);
        Logger2.d("path", "patchVersion:" + patchVersion);
        SystemApi.getPackInfo(BuildInfo.tinkerId, patchVersion, new StringObserver() {
            @Override
            public void onNext(String value) {
                Logger2.d("path", "value:" + value);
                checkPatchOption(value);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.d("path", "" + e.toString());
            }
        });
    }

    private void checkPatchOption(String value) {
        Logger2.verbose("checkPatchOption", value);
        JsonResponse<PackInfoEntity, String> response = new Gson().fromJson(value, new TypeToken<JsonResponse<PackInfoEntity, String>>() {
        }.getType());
        // A reply needs both StatsCode 200 and non-null Data to start anything. The directory is
        // the root path plus "/dongdong/temp/", and it keeps its trailing slash because
        // TinkerApplyService appends the file name directly.
        if (response.StatsCode == 200 && response.Data != null) {
            TinkerApplyService.startApplyTinker(this, response.Data.PackVersion, response.Data.IsWifi, response.Data.IsRollback, response.Data.DownloadUrl, FileUtils.getRootPath(this.getApplication()) + "/dongdong/temp/");
        }
    }

}
