/*
 * Shows msg as a toast by handing both arguments to IntentNavigator.showToast.
 */
package com.dortavel.common.util;

import android.content.Context;

import com.dortavel.utils.IntentNavigator;

public class ToastHelper {

    public static void show(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }
}
