/*
 * Tells whether there is a connected network and what kind it is, and shows the toast for failed
 * requests. isNetworkAvailable reads the active NetworkInfo from ConnectivityManager. It is the
 * base of the availability checks and picks the text of the error toast. getNetworkType maps the
 * same active network to one of the TYPE_ constants. The show... methods and handleError all
 * forward to showNetworkError, which chooses between the no-network and request-failed texts and
 * hands the toast to IntentNavigator.
 */
package com.dortavel.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dortavel.utils.IntentNavigator;

/**
 * Network state and the toasts shown when a request fails.
 */
public class NetworkUtils {
    /**
     * The values returned by getNetworkType; TYPE_NONE also covers a network that exists but is
     * not connected.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    /** Connected through something else (ethernet, an unknown mobile type). */
    public static final int TYPE_OTHER = 5;

    private static final String NO_NETWORK = "当前网络不可用，请检查你的网络设置";
    private static final String REQUEST_FAILED = "服务器连接失败，请检查网络";

    public static boolean isNetworkAvailable(Context context) {
        // The system service is looked up through the application context, whatever context is
        // passed.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service leaves info null, which ends in TYPE_NONE below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Anything that is neither wifi nor mobile, ethernet for example, is TYPE_OTHER; only
        // mobile networks are broken down by subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        // The subtype is the mobile radio technology. Example: an HSPA connection returns TYPE_3G,
        // and an LTE connection returns TYPE_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Subtypes not named above, including unknown ones, count as TYPE_OTHER.
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * Shows the no-network toast when there is no network, and returns whether there is one.
     */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        // Only the false path shows a toast, so a true result is silent.
        IntentNavigator.showToast(context, NO_NETWORK);
        return false;
    }

    /**
     * The toast for a failed request: no network, or the server could not be reached.
     */
    public static void showNetworkError(Context context) {
        // A null context shows nothing instead of failing in the network check.
        if (context == null) {
            return;
        }
        // Connected but failed means the server could not be reached; not connected gives the
        // no-network text. The check runs at call time, after the request has already failed.
        IntentNavigator.showToast(context, isNetworkAvailable(context) ? REQUEST_FAILED : NO_NETWORK);
    }

    public static void showNetError(Context context) {
        showNetworkError(context);
    }

    public static void showError(Context context) {
        showNetworkError(context);
    }

    public static void showErrorTip(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkErrorToast(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkTip(Context context) {
        showNetworkError(context);
    }

    public static void showRequestFailed(Context context) {
        showNetworkError(context);
    }

    public static void handleError(Context context) {
        showNetworkError(context);
    }
}
