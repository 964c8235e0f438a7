// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient), written from the app's callers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point: configuration, the services (all served in-process by NimStore) and the online status.
 * No status-bar notifications are shown (messages only come from this process) and nothing is kept on
 * disk, so the options and notification settings are not needed.
 */
public class NIMClient {
    private static LoginInfo autoLogin;

    /** A login info given here is logged in by initSDK. Each start of the app (a new process) starts the SDK afresh. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NimStore.INSTANCE.start(context.getApplicationContext());
        autoLogin = info;
    }

    public static void initSDK() {
        if (autoLogin != null) {
            NimStore.INSTANCE.login(autoLogin);
        }
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(NimStore.INSTANCE);
    }

    public static StatusCode getStatus() {
        return NimStore.INSTANCE.getStatus();
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
