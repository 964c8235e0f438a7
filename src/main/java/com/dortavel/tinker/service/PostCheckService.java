/*
 * Runs the same hot-patch check as CheckService, but as a BasePostTask whose run() is driven by an
 * IPostService and whose Context comes from getContext(). It sends the loaded patch version, or 0
 * when Tinker has none loaded, and BuildInfo.tinkerId to SystemApi.getPackInfo. A reply with
 * StatsCode 200 and non-null Data is turned into a TinkerApplyService start carrying the server's
 * patch details.
 */
package com.dortavel.tinker.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PackInfoEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;
import com.dortavel.tinker.util.BuildInfo;
import com.tencent.tinker.lib.tinker.Tinker;

public class PostCheckService extends BasePostTask {

    /**
     * Returns a new Intent with no action, component or extras set.
     */
    public static Intent getIntent() {
        Intent intent = new Intent();
        return intent;
    }

    public PostCheckService(IPostService service, Intent intent) {
        super(service, intent);
    }

    @Override
    public void run() {
        checkPath();
    }

    private void checkPath() {
        Tinker tinker = Tinker.with(getContext().getApplicationContext());
        int patchVersion = 0;
        // Without a loaded patch there is no load result to read from, so the version stays 0 and
        // any positive server version counts as newer.
        if (tinker.isTinkerLoaded()) {
            patchVersion = Integer.parseInt(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion"));

        }
        SystemApi.getPackInfo(BuildInfo.tinkerId, patchVersion, new StringObserver() {
            @Override
            public void onNext(String value) {
                Logger2.info("TTTTTT", value);
                checkPatchOption(value);
            }
            @Override
            public void onError(Throwable e) { }
        });
    }

    private void checkPatchOption(String value) {
        Logger2.verbose("checkPatchOption", value);
        JsonResponse<PackInfoEntity, String> response = new Gson().fromJson(value, new TypeToken<JsonResponse<PackInfoEntity, String>>() {
        }.getType());
        // The directory is built from getContext() here, whereas CheckService uses the
        // Application. It must end with a slash because TinkerApplyService appends the file name
        // without a separator.
        if (response.StatsCode == 200 && response.Data != null) {
            TinkerApplyService.startApplyTinker(getContext(), response.Data.PackVersion, response.Data.IsWifi, response.Data.IsRollback, response.Data.DownloadUrl, FileUtils.getRootPath(getContext()) + "/dongdong/temp/");
        }
    }
}
