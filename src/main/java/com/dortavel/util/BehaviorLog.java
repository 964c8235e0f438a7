package com.dortavel.util;

import android.util.Log;

/**
 * Logs what the background services do (start, stop, connection state) as event and detail.
 */
public class BehaviorLog {
    private static final String TAG = "BehaviorLog";

    public static void log(String event, String detail) {
        Log.i(TAG, event + ": " + detail);
    }

    public static void logStatus(String event, String status) {
        Log.i(TAG, event + ": " + status);
    }

    public static void record(String event, String detail) {
        Log.i(TAG, event + ": " + detail);
    }
}
