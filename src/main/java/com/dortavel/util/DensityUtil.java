/*
 * Older names for DensityUtils' dp conversion and screen size, each passing its arguments straight
 * through.
 */
package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.DensityUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * The same as dip2px, kept as a second name.
     */
    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
