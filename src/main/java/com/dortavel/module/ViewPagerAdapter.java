/*
 * Pages through a fixed list of prebuilt views: instantiateItem adds the view for a position to
 * the container and returns that view as the page key, and destroyItem removes it again.
 */
package com.dortavel.module;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the key, so isViewFromObject's identity check matches
        // each page to its view; a view can sit in only one parent, so it must be removed before
        // it is added again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        // The count comes straight from the caller's list, so changes to that list need
        // notifyDataSetChanged.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
