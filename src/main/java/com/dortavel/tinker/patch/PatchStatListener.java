/*
 * Receives Tinker's patch-loading callbacks and records them. Each override runs the
 * DefaultLoadReporter behaviour first and then reports through PatchReporter. When a patch is
 * loaded, onLoadResult also keeps the highest patch version seen for each app version code in
 * preferences. It sends a statistics event the first time a higher version appears and schedules
 * TinkerPatchManager.onLoadResult for when the thread's message queue goes idle.
 */
package com.dortavel.tinker.patch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.MessageQueue;

import com.baidu.mobstat.StatService;
import com.dortavel.common.util.Logger2;
import com.dortavel.tinker.util.TinkerPatchManager;
import com.dortavel.utils.PreferenceStore;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class PatchStatListener  extends DefaultLoadReporter {

    public PatchStatListener(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int loadCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, loadCode);

        PatchReporter.reportLoadListenerFail(loadCode);

    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost) {
        super.onLoadResult(patchFile, loadCode, cost);

        // A load code of 0 counts as success, and only then is the load cost reported.
        if (loadCode == 0) {
            PatchReporter.reportLoadSuccess(cost);
        }

        com.tencent.tinker.lib.tinker.Tinker tinker = com.tencent.tinker.lib.tinker.Tinker.with(context);
        if (tinker.isTinkerLoaded()) {
            // If the package lookup fails, the version code stays 0 and the preference key becomes
            // "key_patch_version_0".
            int currentVersionCode = 0;
            try {
                currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The patchVersion entry is read from the loaded patch's package config and parsed as
            // a decimal integer.
            int patchVersion = Integer.parseInt(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion"));
            PreferenceStore mPrefs = new PreferenceStore(context, "dk_patch_version");
            // The stored value is kept per app version code, so a new app version starts again
            // from 0 and its first loaded patch is reported.
            int currentVersionPatchVersion = mPrefs.getInt("key_patch_version_" + currentVersionCode, 0);
            // Example: with 2 stored and patch 3 loaded, an event is sent and 3 is stored; loading
            // 3 again on a later start sends nothing.
            if(patchVersion > currentVersionPatchVersion){
                mPrefs.putInt("key_patch_version_" + currentVersionCode, patchVersion);
                StatService.onEvent(context, "0002", currentVersionCode + "_补丁版本:" + patchVersion, 1);
            }
        } else {
            Logger2.debug("patchVersion", "patchVersion:0");
        }
        Looper.getMainLooper();
        // The idle handler goes on the current thread's queue, and returning false removes it
        // after one run, so TinkerPatchManager is told once per load result.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                TinkerPatchManager.getInstance(context).onLoadResult();
                return false;
            }
        });
    }

    @Override
    public void onLoadException(Throwable throwable, int exceptionCode) {
        super.onLoadException(throwable, exceptionCode);
        // For code -4, a recorded last uncaught crash is logged and its crash file is deleted so
        // it is not picked up again; every exception code is still reported below.
        if(exceptionCode == -4){
            String isLoadSuccess = SharePatchFileUtil.checkTinkerLastUncaughtCrash(context);
            if(!ShareTinkerInternals.isNullOrNil(isLoadSuccess)){
                SharePatchFileUtil.safeDeleteFile(SharePatchFileUtil.getPatchLastCrashFile(context));
                Logger2.error("Tinker.SampleLoadReporter", "tinker uncaught real exception:" + isLoadSuccess);
            }
        }
        PatchReporter.reportLoadException(throwable, exceptionCode);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int result) {
        super.onLoadFileMd5Mismatch(file, result);

        PatchReporter.reportLoadFileCheckFail(result);
    }

    @Override
    public void onLoadFileNotFound(File file, int i, boolean b) {
        super.onLoadFileNotFound(file, i, b);

        PatchReporter.reportLoadFileNotFound(i);
    }

    @Override
    public void onLoadPackageCheckFail(File file, int i) {
        super.onLoadPackageCheckFail(file, i);

        PatchReporter.reportLoadPackageCheckFail(i);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String s, String s1, File file) {
        super.onLoadPatchInfoCorrupted(s, s1, file);

        PatchReporter.reportLoadInfoCorrupted();
    }

    @Override
    public void onLoadPatchVersionChanged(String s, String s1, File file, String s2) {
        super.onLoadPatchVersionChanged(s, s1, file, s2);
    }
}
