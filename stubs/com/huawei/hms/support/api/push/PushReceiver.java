// Stand-in for the old Huawei HMS push receiver (com.huawei.hms.support.api.push), which no registry serves: a push service, not rebuilt; no token or message arrives by itself. The receiver hands a broadcast that the push service would send (action and extras below) to the app's callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's push callbacks: REGISTRATION carries the token, RECEIVE a message's bytes, CLICK a
 * tapped notification (its extras as they are), PUSH_STATE the connection state.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    /** The stand-in's names for the broadcast's extras. */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_STATE = "pushState";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        }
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
