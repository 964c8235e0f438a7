/*
 * Caches the user repository and the stored user in static fields, and answers login questions
 * from the stored session id.
 */
package com.dortavel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.entity.UserInfo2;

public class UserSessionUtil {
    private static UserRepository userSession;
    private static UserInfo2 daoSession;

    public static UserInfo2 getDaoSession(Context context) {
        // Re-reads the user on every call, so the result reflects the latest saved session.
        initSessions(context);
        return daoSession;
    }

    public static UserRepository getUserSession(Context context) {
        // The repository is built once and kept; it holds the application context, so the static
        // field holds no Activity.
        if (userSession == null) {
            initSessions(context);
        }
        return userSession;
    }

    public static void initSessions(Context context) {
        userSession = new UserRepository(context.getApplicationContext());
        daoSession = userSession.readUser();
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getDaoSession(context).getSid());
    }

    public static boolean requireLogin(Context context) {
        boolean isLogin = isLoggedIn(context);
        if (!isLogin) {
            // With no session id the login screen opens and false is returned.
            IntentNavigator.startLogin(context);
        }
        Logger2.error("SSSSSS", "login:" + isLogin);
        return isLogin;
    }

    public static boolean hasStoredToken(Context context) {
        PreferenceStore store = new PreferenceStore(context.getApplicationContext(), "dk_Token");
        return store.getString("TokenName", "").length() > 0
                && store.getString("TokenValue", "").length() > 0;
    }
}
