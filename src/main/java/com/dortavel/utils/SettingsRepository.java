package com.dortavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortavel.dao.entity.CommentDao;

/**
 * Keeps the reading settings of the article, question and comment pages. Until they are saved
 * the pages use the medium font, load images and use the full layout.
 */
public class SettingsRepository {
    private final SharedPreferences prefs;

    public SettingsRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dk_ReadSetting", Context.MODE_PRIVATE);
    }

    public CommentDao loadSettings() {
        CommentDao setting = new CommentDao();
        setting.setFontSize(prefs.getInt("fontSize", 1));
        setting.setImageMode(prefs.getInt("imageMode", 1));
        setting.setSimpleFormat(prefs.getInt("simpleFormat", 0));
        return setting;
    }

    public void saveSettings(CommentDao setting) {
        prefs.edit()
                .putInt("fontSize", setting.getFontSize())
                .putInt("imageMode", setting.getImageMode())
                .putInt("simpleFormat", setting.getSimpleFormat())
                .apply();
    }
}
