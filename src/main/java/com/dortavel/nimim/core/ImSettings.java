package com.dortavel.nimim.core;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.PreferenceStore;

/**
 * The IM notification settings of the signed-in user, as the settings screen keeps them in
 * "dk_Setting": new-message notices (isPush), vibration (isShake) and sound (isSound).
 */
public class ImSettings {

    /** Applies the saved settings; called once the IM login succeeds. */
    public static void init() {
        Context context = ImSessionManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        PreferenceStore store = new PreferenceStore(context, "dk_Setting");
        boolean on = store.getBoolean("isPush", true);
        NIMClient.toggleNotification(on);
        if (on) {
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.vibrate = store.getBoolean("isShake", true);
            config.ring = store.getBoolean("isSound", true);
            NIMClient.updateStatusBarNotificationConfig(config);
        }
    }

    public static void setNotificationsEnabled(boolean enabled) {
        NIMClient.toggleNotification(enabled);
    }

    /** Drops the notification config of the user who signed out. */
    public static void clear() {
        NIMClient.updateStatusBarNotificationConfig(new StatusBarNotificationConfig());
    }
}
