package com.dortavel.utils;

import android.app.Activity;
import android.content.Context;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.view.MvpUi;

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

    /**
     * For a view that cannot give a Context: detached only when there is none.
     */
    public static boolean isViewDetached(MvpUi ui) {
        return ui instanceof ContextView ? isViewDetached((ContextView) ui) : ui == null;
    }
}
