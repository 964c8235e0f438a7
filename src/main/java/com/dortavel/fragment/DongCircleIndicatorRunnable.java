/*
 * Redraws the page dots when run, but only while the fragment is attached, since the run may come
 * after it has been removed.
 */
package com.dortavel.fragment;

/**
 * 页面建好后重画页面圆点
 */
class DongCircleIndicatorRunnable implements Runnable {
    final DongCircleFragment fragment;

    DongCircleIndicatorRunnable(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.initIndicator();
        }
    }
}
