package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the current page's
 * scrollable view scrolls: dragging up first hides the header, dragging down shows it again once
 * the page's view is back at its top.
 */
public class HeaderViewPagerLayout extends LinearLayout {
    private HeaderViewPagerFragment container;
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    private float lastY;
    private float downY;
    private boolean dragging;

    public HeaderViewPagerLayout(Context context) {
        this(context, null);
    }

    public HeaderViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderViewPagerFragment container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    private int maxY() {
        View header = getChildAt(0);
        return header == null ? 0 : header.getHeight();
    }

    private boolean pageAtTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /** True when the header is fully shown and the page's view is at its top. */
    public boolean isScrolledToTop() {
        return getScrollY() == 0 && pageAtTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The page area below the header gets the full height, so it fills the view once the
        // header is scrolled away.
        View pages = getChildAt(1);
        if (pages != null) {
            pages.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    dragging = (up && getScrollY() < maxY()) || (!up && getScrollY() > 0 && pageAtTop());
                }
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int target = Math.max(0, Math.min(maxY(), getScrollY() + dy));
                if (target != getScrollY()) {
                    scrollTo(0, target);
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(target, maxY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (onScrollListener != null) {
                    onScrollListener.onScrolled();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnScrollListener {
        /** The header moved; currentY runs from 0 (shown) to maxY (hidden). */
        void onScroll(int currentY, int maxY);

        /** The finger left the screen. */
        void onScrolled();
    }
}
