/*
 * Supplies a ViewPager with one SearchAdFragment per (title, id) pair and uses each pair's first
 * value as the page title. Fragments are cached by position. Each call to setItems increments a
 * generation counter that feeds into item ids, so pages made for an older list are not reused for
 * the new one.
 */
package com.dortavel.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.dortavel.fragment.search.SearchAdFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchAdPagerAdapter extends FragmentPagerAdapter {
    private final int mode;
    private List<Pair<String, Integer>> items = new ArrayList<>();
    private SparseArray<SearchAdFragment> fragments = new SparseArray<>();
    private int generation;

    public SearchAdPagerAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment is created once per position and reused until setItems clears the cache.
        SearchAdFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new SearchAdFragment();
            Bundle args = new Bundle();
            // The "cache" flag is true only for the first page.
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
        // The generation goes in the high 32 bits and the position in the low bits. For example,
        // generation 1 and position 2 give 4294967298.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every existing page be dropped and rebuilt when the data
        // set changes.
        return POSITION_NONE;
    }

    public void setItems(List<Pair<String, Integer>> items) {
        // A null or empty list is ignored and the current pages stay.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            fragments.clear();
            generation++;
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
