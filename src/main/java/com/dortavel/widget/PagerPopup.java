/*
 * Hosts a ViewPager in a full-width popup, with the pager's adapter backed directly by the pages
 * list. Subclasses call addPage, which adds the view to the list, routes its taps to clickListener
 * and tells the adapter its count changed. Each page appears in the pager in the order it was
 * added.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup holding pages of views in a ViewPager; subclasses add the pages. Taps on the pages go to
 * the click listener, page changes to the page listener.
 */
public class PagerPopup extends PopupWindow {
    private final ViewPager viewPager;
    /**
     * The list is both the adapter's backing data and the source of getPageCount. A page's
     * position is its index in the list.
     */
    private final List<View> pages = new ArrayList<>();
    private View.OnClickListener clickListener;

    public PagerPopup(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the page view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                // The stored View instance is attached directly, and destroyItem detaches it, so
                // the same view can be attached again later.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(viewPager);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void addPage(View page) {
        // Any click listener already on the page is replaced. Reading clickListener at tap time
        // means setClickListener works before or after pages are added.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        pages.add(page);
        // Without this call the ViewPager keeps its old count and will not show the new page.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public int getPageCount() {
        return pages.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        // The listener is added, not swapped: each call registers one more, and earlier ones stay.
        viewPager.addOnPageChangeListener(listener);
    }
}
