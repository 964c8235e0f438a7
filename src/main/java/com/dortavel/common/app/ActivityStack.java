package com.dortavel.common.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's open activities, in start order. The base activities add themselves in onCreate and
 * remove themselves in onDestroy.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void addActivity(Activity activity) {
        add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void removeActivity(Activity activity) {
        remove(activity);
    }

    public boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    /**
     * True while the activity is in the stack and not finishing.
     */
    public boolean isAlive(Activity activity) {
        return activity != null && contains(activity) && !activity.isFinishing();
    }

    /**
     * The most recently started activity still open, or null when there is none.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Closes every activity and ends the process.
     */
    public void exit(Context context) {
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
