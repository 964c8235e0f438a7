/*
 * Handles Xiaomi push callbacks. Pass-through messages go through
 * PushPlatformHelper.handlePushMessage into the shared notification path. A successful register
 * command supplies the registration id, which is then subscribed to a manufacturer topic, uploaded
 * as a platform-2 token and cached.
 */
package com.dortavel.push.receiver;

import android.content.Context;

import com.dortavel.common.util.Logger2;
import com.dortavel.push.platform.PushPlatformHelper;
import com.dortavel.utils.PreferenceStore;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {
    /**
     * Per-instance value, set only by a successful register result.
     */
    private String mRegId;
    private static String TAG = "XMPushMessageReceiver";
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        PushPlatformHelper.handlePushMessage(context,message.getContent(),2);
        // Reports the message id to the SDK right after handing the content on, whatever the
        // handling did.
        MiPushClient.reportMessageClicked(context, message.getMessageId());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments may be null or shorter than expected, in which case the missing entries become
        // null instead of throwing. For register, the first argument holds the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Only result code 0 proceeds; any other register result is ignored.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                Logger2.e(TAG, mRegId);
                // The topic is the manufacturer channel, such as "xiaomi" or "other", matching the
                // tag the Baidu receiver sets.
                MiPushClient.subscribe(context, PushPlatformHelper.getManufacturerChannel(context), null);
                PushPlatformHelper.uploadPushToken(2,mRegId);
                PreferenceStore mp = new PreferenceStore(context, "dk_BdPush");
                String oldRegId = mp.getString("miPush","");
                // Writes to the store shared with the Baidu ids only when the cached value is
                // empty or holds a different id.
                if (!(oldRegId.length() > 0 && oldRegId.equals(mRegId))) {
                    mp.putStringSync("miPush", mRegId);
                }
            }
        }
    }
}
