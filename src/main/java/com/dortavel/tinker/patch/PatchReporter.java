/*
 * Turns patch and load events into labels of the form name or name:details, logs each one and,
 * when a Tinker application-like object exists, sends it as a Baidu statistics event under one
 * fixed event id with a count of 1. All the methods are static and go through report, so a new
 * event only needs a method that builds its label.
 */
package com.dortavel.tinker.patch;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.dortavel.common.util.Logger2;
import com.dortavel.tinker.util.TinkerManager;

/**
 * 补丁加载、合成过程的统计上报
 */
class PatchReporter {
    private static final String TAG = "Tinker.PatchReporter";
    private static final String EVENT_ID = "0003";

    private static void report(String label) {
        Logger2.info(TAG, label);
        // Before TinkerManager has an application-like object the event is only logged, because
        // there is no context to report with.
        if (TinkerManager.getApplicationLike() != null) {
            Context context = TinkerManager.getApplicationLike().getApplication();
            StatService.onEvent(context, EVENT_ID, label, 1);
        }
    }

    static void reportPatchServiceStart() {
        report("patch_service_start");
    }

    static void reportPatchDexOptFail(Throwable throwable) {
        // The throwable is turned into text with its toString, so the label holds its class and
        // message, not a stack trace.
        report("patch_dexopt_fail:" + throwable);
    }

    static void reportPatchException(Throwable throwable) {
        report("patch_exception:" + throwable);
    }

    static void reportPatchVersionCheckFail() {
        report("patch_version_check_fail");
    }

    static void reportPatchPackageCheckFail(int code) {
        report("patch_package_check_fail:" + code);
    }

    static void reportPatchResult(long cost, boolean success) {
        // Example: reportPatchResult(1200, true) produces "patch_result:true,cost:1200".
        report("patch_result:" + success + ",cost:" + cost);
    }

    static void reportPatchTypeExtractFail(int type) {
        report("patch_extract_fail:" + type);
    }

    static void reportPatchInfoCorrupted() {
        report("patch_info_corrupted");
    }

    static void reportLoadListenerFail(int code) {
        report("load_listener_fail:" + code);
    }

    static void reportLoadSuccess(long cost) {
        report("load_success,cost:" + cost);
    }

    static void reportLoadException(Throwable throwable, int code) {
        report("load_exception:" + code + "," + throwable);
    }

    static void reportLoadFileCheckFail(int type) {
        report("load_file_md5_mismatch:" + type);
    }

    static void reportLoadFileNotFound(int type) {
        report("load_file_not_found:" + type);
    }

    static void reportLoadPackageCheckFail(int code) {
        report("load_package_check_fail:" + code);
    }

    static void reportLoadInfoCorrupted() {
        report("load_info_corrupted");
    }
}
