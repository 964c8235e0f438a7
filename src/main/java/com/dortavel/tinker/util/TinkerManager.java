/*
 * Holds the ApplicationLike and the one-time setup of the Tinker hot-patch framework in static
 * state. setApplicationLike must be called before initPatchManager or setPatchEnabled, because
 * both read the application from it. installTinker registers the project's stat and load
 * listeners, reporter, ResultService and an UpgradePatch with TinkerInstaller. The installed flag
 * limits this to once per process, and later calls only log a warning.
 */
package com.dortavel.tinker.util;

import com.dortavel.common.util.Logger2;
import com.dortavel.tinker.patch.DefaultPatchReporter;
import com.dortavel.tinker.patch.PatchLoadListener;
import com.dortavel.tinker.patch.PatchStatListener;
import com.dortavel.tinker.service.ResultService;
import com.dortavel.utils.CrashHandler;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.entry.ApplicationLike;

public class TinkerManager {
    private static boolean installed = false;

    private static CrashHandler patchManager;
    private static ApplicationLike applicationLike;

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * 初始化PATCH管理器
     */
    public static void initPatchManager() {
        // CrashHandler is fetched and initialised only on the first call; later calls reuse it.
        if (patchManager == null) {
            patchManager = CrashHandler.getInstance();
            patchManager.init(applicationLike.getApplication());
        }
    }

    /**
     * 设置是否使用热补丁
     */
    public static void setPatchEnabled(boolean enable) {
        // The flag is stored through PatchSettings for the application, not in this class.
        PatchSettings.getInstance(applicationLike.getApplication()).setEnabled(enable);
    }

    /**
     * tinker to install
     */
    public static void installTinker(ApplicationLike like) {
        if (installed) {
            Logger2.warn("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(like, new PatchStatListener(like.getApplication()), new PatchLoadListener(like.getApplication()), new DefaultPatchReporter(like.getApplication()), ResultService.class, new UpgradePatch());

        installed = true;
    }
}
