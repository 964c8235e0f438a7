/*
 * A ViewPager that takes no touch input, so the page changes only through setCurrentItem, and that
 * call jumps straight to the page.
 */
package com.dortavel.widget.circle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only from code, not by swiping.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here and in onInterceptTouchEvent means no drag ever turns the page; touches
     * are left to the pages' own views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Calls from code also skip the smooth-scroll animation.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
