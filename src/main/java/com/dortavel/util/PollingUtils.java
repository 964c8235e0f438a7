package com.dortavel.util;

import android.content.Context;

/**
 * The message polling service, started every given number of seconds; see AlarmUtil.
 */
public class PollingUtils {

    public static void startPollingService(Context context, int seconds, Class<?> service, String action) {
        AlarmUtil.startAlarm(context, seconds, service, action);
    }

    public static void stopPollingService(Context context, Class<?> service, String action) {
        AlarmUtil.cancelAlarm(context, service, action);
    }
}
