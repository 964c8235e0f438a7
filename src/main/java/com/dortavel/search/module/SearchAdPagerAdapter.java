/*
 * Feeds a ViewPager with one SearchAdFragment per (title, id) pair. setItems replaces the list,
 * and getItem builds each page's fragment the first time it is asked for and then caches it by
 * position. The page title comes from the pair's first value, and the item id comes from its
 * second value.
 */
package com.dortavel.search.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

import com.dortavel.search.ui.fragment.SearchAdFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchAdPagerAdapter extends FragmentPagerAdapter {

    private List<Pair<String, Integer>> items = new ArrayList<>();
    private SparseArray<SearchAdFragment> fragments = new SparseArray<>();
    private final int mode;

    public SearchAdPagerAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // The cache is keyed by position and emptied in setItems, so a new list gets freshly built
        // fragments.
        SearchAdFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new SearchAdFragment();
            Bundle args = new Bundle();
            // Only the first page gets cache set to true, and every page receives the same mode
            // and its own id.
            args.putBoolean("cache", position == 0);
            args.putInt("mode", mode);
            args.putInt("id", items.get(position).second);
            fragment.setArguments(args);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A pair whose second value is 7 gives id 7, so FragmentPagerAdapter names its fragment by
        // id rather than by position.
        return items.get(position).second;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop and re-request all pages
        // instead of keeping old ones.
        return PagerAdapter.POSITION_NONE;
    }

    public void setItems(List<Pair<String, Integer>> items) {
        // A null or empty list is ignored and the current pages stay. Otherwise the entries are
        // copied into the existing list.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            fragments.clear();
            notifyDataSetChanged();
        }
    }

    public List<Pair<String, Integer>> getItems() {
        return items;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).first;
    }
}
