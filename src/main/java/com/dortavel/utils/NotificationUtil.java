/*
 * Cancels every notification this app has posted, through the system NotificationManager service.
 */
package com.dortavel.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
