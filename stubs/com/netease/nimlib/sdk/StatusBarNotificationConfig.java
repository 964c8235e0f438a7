// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig), written from the app's callers.
package com.netease.nimlib.sdk;

import android.app.Activity;

/** How new-message notifications look; kept by NIMClient. */
public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public boolean ring = true;
    public boolean vibrate = true;
}
