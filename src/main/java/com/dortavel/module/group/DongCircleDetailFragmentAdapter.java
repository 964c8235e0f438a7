/*
 * Feeds a ViewPager the HeaderViewPagerFragment pages held in the list passed at construction:
 * getItem and getCount read that list directly on each call, so its order sets the page order, and
 * every page reports an empty title.
 */
package com.dortavel.module.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortavel.widget.HeaderViewPagerFragment;

import java.util.List;

public class DongCircleDetailFragmentAdapter extends FragmentPagerAdapter{
    private List<HeaderViewPagerFragment> fragments;
    public DongCircleDetailFragmentAdapter(FragmentManager fm, List<HeaderViewPagerFragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
      }
}
