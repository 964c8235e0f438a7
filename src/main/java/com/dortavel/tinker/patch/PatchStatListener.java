package com.dortavel.tinker.patch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.MessageQueue;

import com.baidu.mobstat.StatService;
import com.dortavel.common.util.Logger2;
import com.dortavel.tinker.util.TinkerPatchManager;
import com.dortavel.utils.PreferenceStore;
import com.tencent.tinker.lib.c.a_2;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

/**
 * Each load callback calls super first and then reports to PatchReporter.
 */
public class PatchStatListener  extends a_2 {

    public PatchStatListener(Context context) {
        super(context);
    }

    @Override
    public void a(File patchFile, int loadCode) {
        super.a(patchFile, loadCode);

        PatchReporter.reportLoadListenerFail(loadCode);

    }

    @Override
    public void a(File patchFile, int loadCode, long cost) {
        super.a(patchFile, loadCode, cost);

        // A loadCode of 0 counts as success, and only then is the cost reported.
        if (loadCode == 0) {
            PatchReporter.reportLoadSuccess(cost);
        }

        com.tencent.tinker.lib.d.a_2 tinker = com.tencent.tinker.lib.d.a_2.a(a);
        if (tinker.i()) {
            // If the package lookup fails, the version code stays 0 and the record is stored under
            // key_patch_version_0.
            int currentVersionCode = 0;
            try {
                currentVersionCode = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null or non-numeric patchVersion value makes parseInt throw NumberFormatException.
            int patchVersion = Integer.parseInt(tinker.a().a("patchVersion"));
            PreferenceStore mPrefs = new PreferenceStore(a, "dk_patch_version");
            int currentVersionPatchVersion = mPrefs.getInt("key_patch_version_" + currentVersionCode, 0);
            // The event fires only when the version rises. For example, stored 3 and patch 5
            // stores 5 and sends; a later load of 5 sends nothing.
            if(patchVersion > currentVersionPatchVersion){
                mPrefs.putInt("key_patch_version_" + currentVersionCode, patchVersion);
                StatService.onEvent(a, "0002", currentVersionCode + "_补丁版本:" + patchVersion, 1);
            }
        } else {
            Logger2.debug("patchVersion", "patchVersion:0");
        }
        Looper.getMainLooper();
        // Runs once, the next time this thread's queue goes idle; returning false removes the
        // handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                TinkerPatchManager.getInstance(a).onLoadResult();
                return false;
            }
        });
    }

    @Override
    public void a(Throwable throwable, int exceptionCode) {
        super.a(throwable, exceptionCode);
        if(exceptionCode == -4){
            String isLoadSuccess = SharePatchFileUtil.d(a);
            if(!ShareTinkerInternals.b(isLoadSuccess)){
                SharePatchFileUtil.c(SharePatchFileUtil.c(a));
                Logger2.error("Tinker.SampleLoadReporter", "tinker uncaught real exception:" + isLoadSuccess);
            }
        }
        PatchReporter.reportLoadException(throwable, exceptionCode);
    }

    @Override
    public void b(File file, int result) {
        super.b(file, result);

        PatchReporter.reportLoadFileCheckFail(result);
    }

    @Override
    public void a(File file, int i, boolean b) {
        super.a(file, i, b);

        PatchReporter.reportLoadFileNotFound(i);
    }

    @Override
    public void c(File file, int i) {
        super.c(file, i);

        PatchReporter.reportLoadPackageCheckFail(i);
    }

    @Override
    public void a(String s, String s1, File file) {
        super.a(s, s1, file);

        PatchReporter.reportLoadInfoCorrupted();
    }

    @Override
    public void a(String s, String s1, File file, String s2) {
        super.a(s, s1, file, s2);
    }
}
