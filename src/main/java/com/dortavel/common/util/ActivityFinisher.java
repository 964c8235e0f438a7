package com.dortavel.common.util;

import android.app.Activity;

/**
 * Ends a screen that the user has swiped away: the swipe already moved it off, so it closes
 * without the exit animation.
 */
public class ActivityFinisher {

    public static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
