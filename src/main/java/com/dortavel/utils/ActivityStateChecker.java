/*
 * Reports whether an Activity, Context, view or post service is gone, so callers can skip work
 * whose target no longer exists. Every check returns true when given null.
 */
package com.dortavel.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.service.post.IPostService;

public class ActivityStateChecker {
    public static boolean isActivityDead(Activity act) {
        if (null == act || act.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only
        // isFinishing decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (act.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isViewDetached(ContextView v) {
        if (null == v || null == v.getContext()) {
            return true;
        }
        return false;
    }

    /**
     * Only an Activity or a Service can count as alive. An Activity defers to isActivityDead and a
     * Service always returns false. Null or any other Context, such as an application context,
     * returns true.
     */
    public static boolean isContextDead(Context context) {
        if (null != context) {
            if (context instanceof Activity) {
                return isActivityDead((Activity) context);
            } else if (context instanceof Service) {
                return false;
            }
        }
        return true;
    }

    public static boolean isServiceDetached(IPostService postService) {
        if(null == postService || null == postService.getContext()) {
            return true;
        }else {
            return false;
        }
    }
}
