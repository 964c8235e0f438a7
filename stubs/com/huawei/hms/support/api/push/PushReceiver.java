// Stand-in for the old Huawei HMS push receiver (com.huawei.hms.support.api.push), which no registry serves: a push service, not rebuilt; no token or message arrives.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The app's push callbacks; no push service sends the broadcasts that would call them. */
public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

    /** Nothing more to do for an event once the app has handled it. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public abstract void onPushState(Context context, boolean pushState);

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }
}
