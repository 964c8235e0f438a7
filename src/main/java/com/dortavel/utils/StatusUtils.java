package com.dortavel.utils;

import android.content.Context;

public class StatusUtils {

    /**
     * The chat screens stay open only while a user is signed in.
     */
    public static boolean isReady(Context context) {
        return UserSessionUtil.isLoggedIn(context);
    }
}
