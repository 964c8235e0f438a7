/*
 * Static forwarders to NetworkUtils. isNetworkAvailable, isNetworkConnected and isConnected all
 * make the same availability call. getNetworkType and checkNetwork pass through to their own
 * NetworkUtils methods. Each of the eight show and handle methods shows the same network error
 * message.
 */
package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;

/**
 * The older screens' entry to NetworkUtils.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // Gives the same answer as isNetworkAvailable, since it makes the same call.
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Returns the int from NetworkUtils unchanged; its values are defined there.
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Goes to NetworkUtils.checkNetwork, not to isNetworkAvailable, so it should not be treated as
     * another name for the three availability checks.
     */
    public static boolean checkNetwork(Context context) {
        return NetworkUtils.checkNetwork(context);
    }

    public static void showNetworkError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showErrorTip(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showNetworkException(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showRequestError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void handleError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void handleNetworkError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void handleException(Context context) {
        NetworkUtils.showNetworkError(context);
    }
}
