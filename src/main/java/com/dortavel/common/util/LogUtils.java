/*
 * Error-level logging of any object; null is printed as "null".
 */
package com.dortavel.common.util;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
