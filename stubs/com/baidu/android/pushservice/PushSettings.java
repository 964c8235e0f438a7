// Stand-in for Baidu Push (com.baidu.android.pushservice), which no registry serves: a push service, not rebuilt; nothing is registered and no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
