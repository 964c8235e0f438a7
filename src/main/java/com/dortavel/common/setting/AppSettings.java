package com.dortavel.common.setting;

import android.content.Context;

import com.dortavel.utils.SettingsRepository;

/**
 * The reading settings (see SettingsRepository) as the group screens ask for them.
 */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * False when the user has turned image loading off.
     */
    public boolean canLoadImage(Context context) {
        return new SettingsRepository(context).loadSettings().getImageMode() != 0;
    }
}
