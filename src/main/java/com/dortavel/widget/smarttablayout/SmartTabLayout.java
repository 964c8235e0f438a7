/*
 * A horizontally scrolling strip of equal-width tabs tied to a ViewPager, with a line drawn under
 * the current tab. setViewPager registers a page listener and builds one tab per adapter page, so
 * the pager's adapter and any custom tab creator must be set before that call. While the pager
 * scrolls, the listener updates selected and offset, which onDraw uses to slide the line between
 * two tabs. When a page is selected, its tab view alone is marked selected. Tapping a tab sets the
 * pager's current item.
 */
package com.dortavel.widget.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager with a line under the current tab. Tab views come from the tab view
 * creator, or are plain texts of the page titles; a tap on a tab shows its page.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private TabViewCreator tabViewCreator;
    /**
     * Index of the tab where the line starts, and how far (0 to 1) it has moved toward the next
     * tab.
     */
    private int selected;
    private float offset;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the full width when the tabs fit, so the weighted
        // tabs share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Keeps onDraw running for this view, which paints the line.
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFF6600);
    }

    public void setCustomTabView(TabViewCreator creator) {
        tabViewCreator = creator;
    }

    /**
     * Only the first colour is used; a call with no colours changes nothing.
     */
    public void setSelectedIndicatorColors(int... colors) {
        if (colors.length > 0) {
            indicatorPaint.setColor(colors[0]);
            invalidate();
        }
    }

    public View getTabAt(int position) {
        // Null for a position that has no tab.
        return tabStrip.getChildAt(position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the way to the page after position; onDraw
                // blends the two tabs' edges with it.
                selected = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabs();
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // With no adapter the strip stays empty, and onDraw finds no tab and draws nothing.
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabViewCreator != null) {
                tab = tabViewCreator.createTabView(tabStrip, i, adapter);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page at once, before any page event arrives.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        // A page selected without scrolling must not keep a stale offset, or the line would be
        // drawn between tabs.
        offset = 0;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null when selected is out of range or there are no tabs, so nothing is drawn.
        View tab = tabStrip.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // With tab 0 at 0..100, tab 1 at 100..250 and an offset of 0.4, the line runs from 40 to
        // 160. On the last tab next is null, and the line stays put.
        View next = tabStrip.getChildAt(selected + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Two density-independent pixels tall, along the bottom edge of the view.
        float thickness = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - thickness, right, getHeight(), indicatorPaint);
    }

    public interface TabViewCreator {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }
}
