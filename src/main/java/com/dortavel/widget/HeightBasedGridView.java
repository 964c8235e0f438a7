/*
 * Makes the grid report the full height of all its rows rather than scrolling inside a fixed
 * height, so that a scrolling parent can scroll it.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, for use inside a scrolling parent.
 */
public class HeightBasedGridView extends GridView {

    public HeightBasedGridView(Context context) {
        super(context);
    }

    public HeightBasedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits. AT_MOST with that size lets GridView measure every row and take their total
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
