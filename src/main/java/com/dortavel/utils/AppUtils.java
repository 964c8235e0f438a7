/*
 * Thin pass-throughs: the network check goes to NetworkUtils and the stored user comes from
 * UserSessionUtil.getDaoSession, with nothing added on top.
 */
package com.dortavel.utils;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.entity.UserInfo2;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The stored user, see UserSessionUtil.getDaoSession.
     */
    public static UserInfo2 getDaoSession(Context context) {
        return UserSessionUtil.getDaoSession(context);
    }
}
