package com.dortavel.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The checks made before touching a screen from a callback that may arrive after it is gone.
 * isActivityDead, isContextDead, isViewDetached and isServiceDetached come from
 * ActivityStateChecker.
 */
public class LifecycleUtils extends ActivityStateChecker {

    public static boolean isDestroyed(Context context) {
        return isContextDead(context);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityDead(activity);
    }
}
