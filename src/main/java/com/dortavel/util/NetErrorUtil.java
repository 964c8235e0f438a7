/*
 * Two static names, showError and handle, that both show the NetworkUtils network error for the
 * caller's context.
 */
package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;

public class NetErrorUtil {

    public static void showError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void handle(Context context) {
        NetworkUtils.showNetworkError(context);
    }
}
