package com.dortavel.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator of the current page of a ViewPager; it also hands page events on to a listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
