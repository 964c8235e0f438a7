package com.dortavel.dongdong;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab markers and the tip in step with the pager, whether the page changes by swipe or
 * by a tab tap.
 */
class BrokerHouseSourseActivity$1 implements ViewPager.OnPageChangeListener{
    final BrokerHouseSourseActivity activity;

    BrokerHouseSourseActivity$1(final BrokerHouseSourseActivity brokerHouseSourseActivity){
        activity = brokerHouseSourseActivity;
	}

	@Override
	public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
	}

	@Override
	public void onPageSelected(int position){
		// Updates the tab markers first, then the tip for the newly selected page.
		activity.updateSwitch(position);
		activity.updateTip();
	}

	@Override
	public void onPageScrollStateChanged(int state){
	}

}
