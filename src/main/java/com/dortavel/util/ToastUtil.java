package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;
import com.dortavel.utils.IntentNavigator;

/**
 * Toasts of the older screens.
 */
public class ToastUtil {

    public static void show(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }

    public static void showToast(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }

    public static void showRequestError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showCopySuccess(Context context) {
        IntentNavigator.showToast(context, "已复制！");
    }

    public static void showShareSuccess(Context context) {
        IntentNavigator.showToast(context, "分享成功");
    }
}
