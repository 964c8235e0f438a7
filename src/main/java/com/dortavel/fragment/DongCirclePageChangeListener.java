/*
 * Keeps the DongCircle header in step with the selected page: it shows the page name from
 * DongCirclePagerPopup.TITLES and redraws the page dots.
 */
package com.dortavel.fragment;

import android.support.v4.view.ViewPager;

/**
 * 切换咚圈页面：标题显示页名，圆点跟着变
 */
class DongCirclePageChangeListener implements ViewPager.OnPageChangeListener {
    final DongCircleFragment fragment;

    DongCirclePageChangeListener(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages beyond the five titles keep the previous name but still get their dots redrawn.
        if (position < DongCirclePagerPopup.TITLES.length) {
            fragment.itemNameView.setText(DongCirclePagerPopup.TITLES[position]);
        }
        fragment.initIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
