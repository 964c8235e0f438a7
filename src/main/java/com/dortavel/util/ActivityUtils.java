package com.dortavel.util;

import android.app.Activity;

import com.dortavel.service.post.IPostService;
import com.dortavel.utils.ActivityStateChecker;

/**
 * Whether the owner of a callback is gone: a finishing or destroyed activity, or a post task
 * whose service has let it go.
 */
public class ActivityUtils {

    public static boolean isDestroyed(Activity activity) {
        return ActivityStateChecker.isActivityDead(activity);
    }

    public static boolean isDestroyed(IPostService postService) {
        return ActivityStateChecker.isServiceDetached(postService);
    }

    public static boolean isActivityDestroyed(IPostService postService) {
        return ActivityStateChecker.isServiceDetached(postService);
    }

    public static boolean isFinishing(IPostService postService) {
        return ActivityStateChecker.isServiceDetached(postService);
    }
}
