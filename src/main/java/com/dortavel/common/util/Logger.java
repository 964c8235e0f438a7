/*
 * Forwards to android.util.Log with no on/off switch: d, debug and log write at debug level, i
 * writes at info, and e and error write at error level. msg is turned to text with String.valueOf,
 * so null prints "null". print joins its values the way Arrays.toString does, for example [a, 1].
 */
package com.dortavel.common.util;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void print(String tag, Object... values) {
        Log.d(tag, Arrays.toString(values));
    }

    /**
     * Logs a failed request with its message and status code.
     */
    public static void logNetConnectFail(String tag, String msg, int status) {
        Log.e(tag, "net connect fail, status:" + status + " " + msg);
    }
}
