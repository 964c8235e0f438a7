package com.dortavel.service.post;

import android.app.Notification;
import android.content.Context;

/**
 * What a post task may ask of the service running it: toasts and status-bar notifications, shown
 * after a delay in milliseconds, and a context.
 */
public interface IPostService {
    void toast(CharSequence msg, int delay);

    void sendNotification(int id, Notification notification, int delay);

    void cancelNotification(int id, int delay);

    Context getContext();
}
