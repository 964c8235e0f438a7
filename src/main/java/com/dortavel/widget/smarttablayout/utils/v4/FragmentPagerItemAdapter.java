/*
 * Feeds a FragmentPagerAdapter from a FragmentPagerItems list: the page count and titles come from
 * the items, and getItem builds a new fragment from the item at that position. instantiateItem and
 * destroyItem keep a map from position to fragment in step with the pages that exist, and getPage
 * reads that map.
 */
package com.dortavel.widget.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter over FragmentPagerItems; it keeps the fragments it made so getPage returns them.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;
    private final SparseArray<Fragment> holder = new SparseArray<>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position yet.
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment the fragment manager already holds instead of one
        // from getItem, so recording the result here covers both cases.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            holder.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the base class detaches it, so getPage returns null once a page leaves
        // the range the pager keeps.
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    /** The fragment shown on this page, or null while it is not created. */
    public Fragment getPage(int position) {
        return holder.get(position);
    }
}
