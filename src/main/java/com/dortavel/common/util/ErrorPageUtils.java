/*
 * Keeps at most one network-error toast made here on screen at a time. showNetError cancels any
 * earlier toast through hide before it shows a new one, and the static field below holds the toast
 * so hide can cancel it later. The network checks forward to NetworkUtils.
 */
package com.dortavel.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The network-error notice of the list screens. hide takes the notice down once a reload has
 * finished.
 */
public class ErrorPageUtils {
    /**
     * The toast last shown by showNetError, or null once hide has cancelled it.
     */
    private static Toast errorToast;

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void showNetError(Context context) {
        hide(context);
        errorToast = Toast.makeText(context.getApplicationContext(),
                NetworkUtils.isNetworkAvailable(context) ? "服务器连接失败，请检查网络" : "当前网络不可用，请检查你的网络设置",
                Toast.LENGTH_SHORT);
        errorToast.show();
    }

    public static void hide(Context context) {
        if (errorToast != null) {
            errorToast.cancel();
            errorToast = null;
        }
    }
}
