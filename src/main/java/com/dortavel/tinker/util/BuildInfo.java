/*
 * Static build values; tinkerId is sent as the build identifier in each patch check.
 */
package com.dortavel.tinker.util;

public class BuildInfo {
    public static boolean isEnabled = false;

    public static String versionName = "5.5.1";
    public static int versionCode = 402;
    public static String tinkerId = "";
}
