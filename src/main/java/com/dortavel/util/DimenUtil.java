/*
 * Another set of older names for DensityUtils' dp conversion and screen height, each a direct
 * call.
 */
package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.DensityUtils;

public class DimenUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * The same as dip2px.
     */
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
