// Stand-in for Baidu Frontia push (com.baidu.frontia), which no registry serves: a push service, not rebuilt; no message arrives by itself. The receiver hands a broadcast that the push service would send (the Baidu push actions and extras, see com.baidu.android.pushservice.PushMessageReceiver) to the app's callbacks.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import static com.baidu.android.pushservice.PushMessageReceiver.*;

/** The app's push callbacks: MESSAGE, RECEIVE (bind or unbind result) and notification CLICK are handed to them. */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if (METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
                onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if (METHOD_UNBIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
                onUnbind(context, errorCode, requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
