/*
 * Variant of the activity launcher that starts intents for a result, using the request code fixed
 * at construction, so results come back to the activity's onActivityResult under that code.
 */
package com.dortavel.utils.collect.post;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动activity的启动器，在startActivityForResult打开
 */
public class ActivityResultLauncher extends ActivityLauncher {

    private final int requestCode;

    public ActivityResultLauncher(Activity activity, int requestCode) {
        super(activity);
        this.requestCode = requestCode;
    }

    @Override
    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
