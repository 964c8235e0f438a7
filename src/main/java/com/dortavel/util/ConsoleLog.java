package com.dortavel.util;

import android.util.Log;

/**
 * One-line messages without a tag of their own.
 */
public class ConsoleLog {
    private static final String TAG = "dongdong";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
