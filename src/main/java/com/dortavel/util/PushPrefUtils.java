package com.dortavel.util;

import android.content.Context;

import com.dortavel.utils.PreferenceStore;

/**
 * Whether the device is bound to the push service.
 */
public class PushPrefUtils {

    public static void setBound(Context context, boolean bound) {
        new PreferenceStore(context, "dk_push").putBooleanSync("isBound", bound);
    }
}
