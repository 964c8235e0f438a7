// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: a push service, not rebuilt; registration never completes and no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void reportMessageClicked(Context context, String msgId) {
    }
}
