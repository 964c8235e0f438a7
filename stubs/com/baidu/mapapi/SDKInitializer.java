// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    /** The map engine is not rebuilt; only the application context is kept (for marker resources). */
    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
