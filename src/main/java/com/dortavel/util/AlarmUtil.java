/*
 * Schedules a repeating alarm that starts a service with a given action, and cancels it; the alarm
 * is known by its service class and action, so startAlarm and cancelAlarm with the same pair act
 * on the same pending intent.
 */
package com.dortavel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dortavel.service.AppContext;
import com.dortavel.service.PostService;

/**
 * Starts a service with an action again and again, every given number of seconds.
 */
public class AlarmUtil {

    private final Context context;

    public AlarmUtil(Context context) {
        this.context = context;
    }

    /**
     * (Re)starts the message polling through PostService, as the login screens do.
     */
    public void start() {
        cancelAlarm(context, PostService.class, "Action_ReadMessage_Polling");
        startAlarm(context, AppContext.GetUnreadTime, PostService.class, "Action_ReadMessage_Polling");
    }

    private static PendingIntent pendingIntent(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        // Request code 0 with the same class and action gives back the same PendingIntent, which
        // is how cancelAlarm matches the one startAlarm set; FLAG_UPDATE_CURRENT keeps it while
        // updating its extras.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startAlarm(Context context, int intervalMillis, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first start fires at once, because the trigger time is now on the elapsed clock,
        // which counts through sleep but does not wake the device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                intervalMillis, pendingIntent(context, service, action));
    }

    public static void cancelAlarm(Context context, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, service, action));
    }
}
