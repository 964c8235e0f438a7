package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip whose tabs show a count after the page title, e.g. "达人(12)".
 */
public class PagerSlidingTabStripNum extends PagerSlidingTabStrip {
    private int[] titleNum;

    public PagerSlidingTabStripNum(Context context) {
        super(context);
    }

    public PagerSlidingTabStripNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts by page position; set before setViewPager. */
    public void setTitleNum(int[] titleNum) {
        this.titleNum = titleNum;
    }

    @Override
    protected void addTab(int position, String title) {
        if (titleNum != null && position < titleNum.length) {
            title = title + "(" + titleNum[position] + ")";
        }
        super.addTab(position, title);
    }
}
