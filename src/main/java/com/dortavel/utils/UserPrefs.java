/*
 * Reads the signed-in user through UserSessionUtil.getDaoSession, keeping only the application
 * context. getUser and getLocalUser make the same call.
 */
package com.dortavel.utils;

import android.content.Context;

import com.dortavel.dao.helper.entity.UserInfo2;

/**
 * The signed-in user; see UserSessionUtil.
 */
public class UserPrefs {
    private final Context context;

    public UserPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public UserInfo2 getUser() {
        return UserSessionUtil.getDaoSession(context);
    }

    public UserInfo2 getLocalUser() {
        return UserSessionUtil.getDaoSession(context);
    }
}
