// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: a push service, not rebuilt; registration never completes and no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    /** The stand-in has no push service and so nothing to log. */
    public static void setLogger(Context context, LoggerInterface newLogger) {
    }
}
