package com.dortavel.util;

import android.content.Context;

import com.dortavel.dao.UserStore;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.utils.UserSessionUtil;

/**
 * The signed-in user for the older screens; see UserSessionUtil.
 */
public class UserManager {
    private final Context context;

    public UserManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public UserInfo2 getUser() {
        return UserSessionUtil.getDaoSession(context);
    }

    public UserInfo2 getUserInfo() {
        return UserSessionUtil.getDaoSession(context);
    }

    public static UserInfo2 getInstance(Context context) {
        return UserSessionUtil.getDaoSession(context);
    }

    public static UserInfo2 getUser(Context context) {
        return UserSessionUtil.getDaoSession(context);
    }

    public static UserInfo2 getLocalUser(Context context) {
        return UserSessionUtil.getDaoSession(context);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserInfo2 getLoginUser(Context context) {
        return UserSessionUtil.isLoggedIn(context) ? UserSessionUtil.getDaoSession(context) : null;
    }

    public static boolean isLogin(Context context) {
        return UserSessionUtil.isLoggedIn(context);
    }

    public static boolean isLoggedIn(Context context) {
        return UserSessionUtil.isLoggedIn(context);
    }

    /**
     * Opens the login screen when nobody is signed in; true when someone is.
     */
    public static boolean checkLogin(Context context) {
        return UserSessionUtil.requireLogin(context);
    }

    /**
     * Keeps the account and password the user signed in with on the stored user.
     */
    public static void saveLocalUserInfo(Context context, String userName, String password) {
        UserInfo2 user = new UserStore().getCurrentUser();
        if (user != null) {
            user.setAccount(userName);
            user.setPassword(password);
            new UserStore().updateUser(user);
        }
    }
}
