/*
 * Launcher backed by an Activity: intents start through startActivity, and the activity itself
 * serves as the context.
 */
package com.dortavel.utils.collect.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher implements Launcher {

    protected Activity activity;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
