/*
 * Mirrors page changes made inside the popup onto the DongCircle pager, so swiping pages in the
 * popup and on the screen keeps both at the same index.
 */
package com.dortavel.fragment;

import android.support.v4.view.ViewPager;

/**
 * 在选择框中翻页时咚圈跟着切到同一页
 */
class DongCirclePopupPageListener implements ViewPager.OnPageChangeListener {
    final DongCircleFragment fragment;

    DongCirclePopupPageListener(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
