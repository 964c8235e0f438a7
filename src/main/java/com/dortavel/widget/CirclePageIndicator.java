/*
 * Draws one outlined circle per page of the attached ViewPager and fills the circle of the current
 * page. setViewPager registers the indicator as the pager's page-change listener. Page events
 * update the current page and are passed on to the listener given by setOnPageChangeListener. The
 * page count comes from the pager's adapter, so with no pager or no adapter nothing is drawn.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3dp in pixels, for example 6px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The radius changes the measured size as well as the drawing, hence the layout request.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // The pager must not be null, since it is dereferenced to add the listener.
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Circles of diameter 2r with gaps of r, plus 1px: 3 pages at r = 6 need 3*12 + 2*6 + 1 =
        // 49px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        // Leaves room for the stroke, which is drawn centred on the circle's edge.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Centres the row: with width 100, r = 6 and 3 pages, total is 48, so the centres fall at
        // 26 + 6 = 32, then 50 and 68.
        float step = 3 * radius;
        float total = count * 2 * radius + (count - 1) * radius;
        float left = (getWidth() - total) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // The fill is drawn before the outline so the outline stays on top.
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }
}
