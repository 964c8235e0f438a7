/*
 * Logs through android.util.Log, with debug, info and verbose output gated by one static flag,
 * while warn and error output is always written. init replaces both the flag and the app tag;
 * until init is called, debug output is on and the default tag is used. printJson and printObjects
 * also stay silent while debug is off.
 */
package com.dortavel.common.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's logger. Debug-level output (d, debug, log, info, verbose) is printed only while
 * debug is on; warnings and errors always are.
 */
public class Logger2 {
    /**
     * Read only by printJson, which puts it in front of each printed json text.
     */
    private static String appTag = "DongDong";
    private static boolean debug = true;

    public static void init(String tag, boolean isDebug) {
        appTag = tag;
        debug = isDebug;
    }

    public static void d(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, Object msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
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

    public static void logError(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Prints a json object or array indented; other text is printed as it is.
     */
    public static void printJson(String tag, String json) {
        if (!debug) return;
        String text = json;
        try {
            // null becomes "" here only for the checks below. Since neither branch then matches,
            // text keeps the original null, and Log.d prints the app tag followed by "null".
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                // toString(2) indents nested members by two spaces per level.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            text = json;
        }
        Log.d(tag, appTag + " " + text);
    }

    public static void printObjects(String tag, Map<String, Object> params) {
        // Each entry is written as its own key=value line, in the map's iteration order.
        if (!debug || params == null) return;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Log.d(tag, entry.getKey() + "=" + entry.getValue());
        }
    }
}
