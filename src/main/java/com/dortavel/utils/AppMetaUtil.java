/*
 * Reads string values from the app's manifest meta-data and stores a bind flag in the default
 * shared preferences; the two static helpers share no state.
 */
package com.dortavel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AppMetaUtil {
    public static String defaultValue = "";

    public static String getMetaData(Context context, String name) {
        String resultData = null;
        Bundle metaData;
        if (context == null || name == null) {
            return null;
        }
        try {
            // 128 is PackageManager.GET_META_DATA; without that flag appInfo.metaData is not
            // filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    128);
            if (appInfo != null) {
                metaData = appInfo.metaData;
            } else {
                metaData = null;
            }
            if (metaData != null) {
                // Yields null when the key is absent or its value is not a string, and a missing
                // package is swallowed below with the same null result.
                resultData = metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return resultData;
    }

    public static void saveBindFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (flag) {
            editor.putString("bind_flag", "ok");
        } else {
            editor.putString("bind_flag", "not");
        }
        // commit writes synchronously, storing "ok" for true and "not" for false.
        editor.commit();
    }
}
