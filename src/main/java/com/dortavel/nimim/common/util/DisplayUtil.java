/*
 * Keeps screen size and density in static fields for later dp-to-pixel conversion.
 */
package com.dortavel.nimim.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once by init (ImSessionManager.initCache).
 */
public class DisplayUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the shorter side and height the longer, whatever the orientation at init.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
    }

    public static int dpToPx(float dp) {
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px; before init density
        // is 0 and every result is 0.
        return (int) (dp * density + 0.5f);
    }
}
