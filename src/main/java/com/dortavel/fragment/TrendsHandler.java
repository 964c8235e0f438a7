/*
 * Main-thread Handler for the new-house trends page. It is bound to the main Looper and keeps its
 * fragment.
 */
package com.dortavel.fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * 新房动态页的主线程 Handler
 */
class TrendsHandler extends Handler {
    private final NewHouseTrendsFragment fragment;

    TrendsHandler(NewHouseTrendsFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }
}
