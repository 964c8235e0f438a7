/*
 * Handles Huawei push callbacks. Tokens are uploaded as platform 3, and pass-through bytes are
 * decoded as UTF-8 and sent through PushPlatformHelper.handlePushMessage into the shared
 * notification path. Open and button-click events cancel the notification they came from.
 */
package com.dortavel.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dortavel.common.util.Logger2;
import com.dortavel.push.platform.PushPlatformHelper;

public class HuaweiPushRevicer extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Logger2.info("HuaweiPushRevicer","Token为:"+token);
        PushPlatformHelper.uploadPushToken(3,token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Logger2.info("HuaweiPushRevicer", "message:"+content);
            // Empty content stops here, so no notification is attempted.
            if (TextUtils.isEmpty(content))
                return false;
            PushPlatformHelper.handlePushMessage(context,content,3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing "pushNotifyId" reads as 0, which skips the cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Logger2.info("HuaweiPushRevicer","收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        extras.getString("pushMsg");
        // The superclass runs after the local handling, for every event type.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Logger2.info("TAG", "Push连接状态为:"+pushState);
    }

}
