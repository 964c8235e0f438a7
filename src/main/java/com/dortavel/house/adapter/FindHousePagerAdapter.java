/*
 * Pager adapter that takes its fragments and tab titles from setData. setData must be called
 * before the pager asks for pages; until then getCount is 0, so getItem is never reached.
 */
package com.dortavel.house.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

/**
 * 找房页面顶部viewpager适配器
 */
public class FindHousePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Looked up by position as the key, so keys must run 0 to size-1; a missing key makes getItem
     * return null.
     */
    SparseArrayCompat<Fragment> fragments;
    String[] titles;

    public void setData(SparseArrayCompat<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles=titles;
    }

    public FindHousePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With titles set, position must be less than titles.length.
        return titles!=null?titles[position]:"";
    }

    @Override
    public int getCount() {
        return fragments!=null?fragments.size():0;
    }
}
