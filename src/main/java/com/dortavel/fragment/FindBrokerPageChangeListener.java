/*
 * Shows the indicator under the broker label on page 0 and under the branch label on page 1,
 * matching the page numbers FindBrokerClickListener uses.
 */
package com.dortavel.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 列表翻页：第 0 页经纪人、第 1 页门店，切换对应的指示条
 */
class FindBrokerPageChangeListener implements ViewPager.OnPageChangeListener {
    private final FindBrokerFragment fragment;

    FindBrokerPageChangeListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space; any other page would hide
        // both bars.
        fragment.brokerIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        fragment.branchIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
