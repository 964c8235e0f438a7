/*
 * Hides an activity's soft keyboard by forwarding to ToastUtils.hideKeyboard.
 */
package com.dortavel.util;

import android.app.Activity;

public class SystemUtils {

    public static void hideKeyboard(Activity activity) {
        ToastUtils.hideKeyboard(activity);
    }
}
