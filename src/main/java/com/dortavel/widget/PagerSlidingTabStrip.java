/*
 * Draws a row of equal-width tabs inside a HorizontalScrollView, titled from the pager adapter's
 * page titles. setViewPager registers pageListener on the pager and builds the tabs. Scroll events
 * store the position and offset that onDraw uses to slide the underline between tabs. Selection
 * events recolour the tabs and scroll the chosen one toward the centre. Every event is also
 * forwarded to the optional delegate. notifyDataSetChanged must run again after the adapter's
 * count or titles change.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for the pages of a ViewPager, titled by the adapter's page titles, with a line under the
 * current tab. A tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Receives every pager event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegate;
    private int currentPosition;
    /**
     * Together with currentPosition, this places the underline. An offset of 0 means it is exactly
     * under currentPosition.
     */
    private float currentOffset;
    private int selectedColor = 0xFFFF6600;
    private int normalColor = Color.DKGRAY;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            // Redraws so the underline follows the finger during a swipe.
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            onSelected(position);
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so the weighted tabs share it
        // when they would not fill it otherwise.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing before adding keeps one registration when setViewPager is called again with the
        // same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Without a pager or an adapter the strip stays empty.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null page title becomes an empty tab label.
            addTab(i, title == null ? "" : title.toString());
        }
        // Colours the tab of the pager's current page and positions the underline, since no
        // selection event comes for the starting page.
        onSelected(pager.getCurrentItem());
    }

    /**
     * Subclasses override this to change the title, as PagerSlidingTabStripNum appends a count.
     * The tap handler reads pager, which is set whenever tabs are built.
     */
    protected void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        int pad = dp(12);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    protected TextView tabAt(int position) {
        return (TextView) tabsContainer.getChildAt(position);
    }

    /** Marks the tab of this page as the current one. */
    public void onSelected(int position) {
        currentPosition = position;
        // Clearing the offset snaps the underline onto the selected tab until the next scroll
        // event.
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabAt(i).setTextColor(i == position ? selectedColor : normalColor);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip. For a tab at left 300 and width 100, in a strip 400
            // wide, this scrolls to 300 - (400 - 100) / 2 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any tabs exist there is no child, so nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Moves the underline part of the way toward the next tab. With tab 0 spanning 0–100, tab
        // 1 spanning 100–200 and an offset of 0.5, it spans 50–150.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The underline is a 2 dp bar along the strip's bottom edge.
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), indicatorPaint);
    }

    protected int dp(float value) {
        // Converts dp to pixels and truncates, so 12 dp at density 1.5 is 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
