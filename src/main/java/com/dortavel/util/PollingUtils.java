package com.dortavel.util;

import android.content.Context;

/**
 * The message polling service, started every given number of milliseconds; see AlarmUtil.
 */
public class PollingUtils {

    public static void startPollingService(Context context, int intervalMillis, Class<?> service, String action) {
        AlarmUtil.startAlarm(context, intervalMillis, service, action);
    }

    public static void stopPollingService(Context context, Class<?> service, String action) {
        AlarmUtil.cancelAlarm(context, service, action);
    }
}
