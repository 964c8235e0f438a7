package com.dortavel.utils;

import android.app.Activity;

public class ActionChecker {

    /**
     * An action on the user's behalf needs a signed-in user; otherwise the login screen opens.
     */
    public static boolean isAllowed(Activity activity) {
        return UserSessionUtil.requireLogin(activity);
    }
}
