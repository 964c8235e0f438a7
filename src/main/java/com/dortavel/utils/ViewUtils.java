package com.dortavel.utils;

import android.view.View;

/**
 * Small helpers for views.
 */
public class ViewUtils {

    /**
     * Shows the view, or takes it out of the layout (GONE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
