package com.dortavel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service with an action again and again, every given number of seconds.
 */
public class AlarmUtil {

    private static PendingIntent pendingIntent(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startAlarm(Context context, int seconds, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, pendingIntent(context, service, action));
    }

    public static void cancelAlarm(Context context, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, service, action));
    }
}
