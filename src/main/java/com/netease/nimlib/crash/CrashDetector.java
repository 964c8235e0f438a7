/*
 * Guards a repeatable operation against repeated crashes by keeping a persisted attempt count for
 * each key. Each detect call stores an incremented count, runs the operation, and schedules a
 * main-thread reset after the clear delay, so the count only builds up when that reset never runs.
 * Once the count reaches the configured maximum, the state resets, a disable deadline is stored
 * and the listener hears of a crash instead. Before that deadline, or while the listener reports
 * the operation off, detect only reports it disabled.
 */
package com.netease.nimlib.crash;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.preference.SdkPreferences;

/**
 * 差错检测工具
 */
public class CrashDetector {
    private final String detectKey;
    private final CrashDetectConfig config;
    private Handler handler;

    public CrashDetector(@NonNull String key) {
        this(key, new CrashDetectConfig());
    }

    public CrashDetector(@NonNull String key, @NonNull CrashDetectConfig config) {
        this.detectKey = key;
        this.config = config;
        handler = new Handler(Looper.getMainLooper());
    }

    public void detect(@NonNull CrashDetectListener listener) {
        NimLog.info("CrashDetector", detectKey + " detect start");

        // The deadline is absolute epoch millis, so a stored 0 never blocks.
        long disableTime = SdkPreferences.getDetectDisableTime(detectKey);
        if (System.currentTimeMillis() < disableTime) {
            NimLog.info("CrashDetector", detectKey + " in disable time:" + disableTime);
            listener.onOperationDisabled();
            return;
        }

        if(!listener.isOperationEnable()){
            NimLog.info("CrashDetector", detectKey + " operation enable is false");
            listener.onOperationDisabled();
            return;
        }

        long timeTag = SdkPreferences.getDetectTimeTag(detectKey);
        int count;

        // A zero tag means no window is open, so one starts now with count 0 and no deadline.
        if (timeTag == 0) {
            NimLog.info("CrashDetector", detectKey + " timeTag == 0");
            SdkPreferences.setDetectTimeTag(detectKey, System.currentTimeMillis());
            SdkPreferences.setDetectCount(detectKey, 0);
            SdkPreferences.setDetectDisableTime(detectKey, 0L);
            count = 0;
        } else {
            count = SdkPreferences.getDetectCount(detectKey);
            NimLog.info("CrashDetector", detectKey + " detection count = " + count);
            // With a maximum of 3, three calls whose reset never ran store 1, 2, 3, and the fourth
            // sees 3 and reports a crash without running.
            if (count >= config.getMaxDetectCount()) {
                NimLog.info("CrashDetector", detectKey + " count reach limit");
                SdkPreferences.setDetectTimeTag(detectKey, 0L);
                SdkPreferences.setDetectCount(detectKey, 0);
                SdkPreferences.setDetectDisableTime(detectKey, System.currentTimeMillis() + config.getDisableDuration());
                NimLog.info("CrashDetector", detectKey + " onDetectCrash timeTag = " + timeTag + ",count = " + count);
                listener.onDetectCrash(timeTag, count);
                return;
            }
        }
        // Saved before the operation runs, so a crash during it keeps the increment.
        SdkPreferences.setDetectCount(detectKey, count + 1);

        // The reset only runs if the process is still alive after the clear delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NimLog.info("CrashDetector", detectKey + " clear detect date");

                SdkPreferences.setDetectTimeTag(detectKey, 0L);
                SdkPreferences.setDetectCount(detectKey, 0);
                SdkPreferences.setDetectDisableTime(detectKey, 0L);
            }
        }, config.getClearDelay());
        NimLog.info("CrashDetector", detectKey + " onExecuteOperation ");
        listener.onExecuteOperation();
    }

}
