/*
 * Toast and keyboard helpers. show, showToast and showRes hand the message to
 * IntentNavigator.showToast, and showToastCenter builds its own short toast placed at the centre
 * of the screen. showNetworkError defers to NetworkUtils, and hideKeyboard closes the soft
 * keyboard for the focused view.
 */
package com.dortavel.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dortavel.common.util.NetworkUtils;
import com.dortavel.utils.IntentNavigator;

public class ToastUtils {

    /**
     * A String is shown as text, an Integer as a string resource id (see IntentNavigator.showToast).
     */
    public static void show(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }

    public static void showToast(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }

    public static void showRes(Context context, int resId) {
        // The int is boxed to an Integer, so it takes the resource-id path of show.
        IntentNavigator.showToast(context, resId);
    }

    public static void showToastCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showNetworkError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to close the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
