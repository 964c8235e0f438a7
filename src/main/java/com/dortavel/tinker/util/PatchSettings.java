/*
 * Keeps one switch, whether patches are received, in private shared preferences behind a single
 * shared instance.
 */
package com.dortavel.tinker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 热补丁开关：保存是否接收补丁
 */
public class PatchSettings {
    private static final String PREFS = "tinker_patch_settings";
    private static final String KEY_ENABLED = "enabled";
    /**
     * Built by the first getInstance call; later callers get this same object whatever context
     * they pass.
     */
    private static PatchSettings sInstance;
    private final SharedPreferences preferences;

    private PatchSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PatchSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PatchSettings(context);
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled() {
        // True until setEnabled has stored a value.
        return preferences.getBoolean(KEY_ENABLED, true);
    }
}
