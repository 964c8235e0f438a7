// Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which no registry serves: an analytics service, not rebuilt; it records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTrack) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
