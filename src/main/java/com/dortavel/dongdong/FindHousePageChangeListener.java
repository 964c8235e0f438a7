/*
 * Keeps FindHouseActivity's two header tabs in step with the pager. On each page selection it
 * moves the underline drawable and the selected text colour to the matching tab and updates the
 * static isSelMyDemand flag. The click listener and onActivityResult depend on that flag to pick
 * the action and the fragment that receives results. The scroll callbacks are left empty.
 */
package com.dortavel.dongdong;

import android.support.v4.view.ViewPager;

class FindHousePageChangeListener implements ViewPager.OnPageChangeListener {
    final FindHouseActivity activity;

    FindHousePageChangeListener(FindHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter holds two fragments, so positions 0 and 1 cover every page.
        switch (position){
            case 0:
                // Sets the bottom compound drawable; its bounds were fixed in initData, which
                // setCompoundDrawables relies on.
                activity.tv_my_demand.setCompoundDrawables(null,null,null,activity.bg_collect_sel);
                activity.tv_find_broker.setCompoundDrawables(null,null,null, null);
                activity.tv_my_demand.setTextColor(activity.getResources().getColor(R.color.find_house_fragment_sel));
                activity.tv_find_broker.setTextColor(activity.getResources().getColor(R.color.find_house_fragment_nor));

                // Only this listener changes the flag after startup; a tab tap changes it
                // indirectly through setCurrentItem.
                FindHouseActivity.isSelMyDemand = true;
                break;
            case 1:
                activity.tv_my_demand.setCompoundDrawables(null,null,null, null);
                activity.tv_find_broker.setCompoundDrawables(null,null,null,activity.bg_collect_sel);
                activity.tv_find_broker.setTextColor(activity.getResources().getColor(R.color.find_house_fragment_sel));
                activity.tv_my_demand.setTextColor(activity.getResources().getColor(R.color.find_house_fragment_nor));

                FindHouseActivity.isSelMyDemand = false;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
