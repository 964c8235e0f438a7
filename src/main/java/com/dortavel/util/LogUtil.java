/*
 * Static wrappers over android.util.Log that turn any message object into text and log it under
 * the given tag. d, debug, log, logValue and print log at debug level; trace and verbose log at
 * verbose level; i and info at info level; warn at warn level; e and error at error level.
 */
package com.dortavel.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, Object msg) {
        // String.valueOf lets any object be logged, and a null message is logged as the text
        // "null" instead of failing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logValue(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }

    public static void print(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void trace(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
