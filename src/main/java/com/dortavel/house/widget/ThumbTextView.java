/*
 * TextView that moves its own text sideways, by setting its left padding, so the text sits over a
 * SeekBar's thumb. It records its width from the first measure pass, and updateThumbPosition uses
 * that width together with the bar's padding and progress.
 */
package com.dortavel.house.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

public class ThumbTextView extends TextView {
    /**
     * A value of 0 means the view has not been measured yet. Once set by onMeasure, it is not
     * changed again.
     */
    private int viewWidth = 0;
    private float textWidth;

    public ThumbTextView(Context context) {
        super(context);
    }

    public ThumbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void updateThumbPosition(final SeekBar seekBar) {
        String str = getText().toString();
        if (!TextUtils.isEmpty(str) && seekBar != null) {
            textWidth = getPaint().measureText(str);
            int endEdge = viewWidth - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            // The text is centred on the thumb's share of the track. With width 500, paddings
            // 20/20, progress 50 of 100 and text width 40: the track is 460, half of it is 230,
            // minus 20 gives 210, plus 20 gives 230.
            int addLeft = (int) (endEdge * (float) (1.0 * seekBar.getProgress() / seekBar.getMax()) - textWidth / 2.0) + seekBar.getPaddingLeft();
            // This caps the padding so the text stays inside the right edge. With the numbers
            // above: 500 - 33.3 - 20 gives 446.
            int maxLeft = (int) (viewWidth - textWidth / 1.2 - seekBar.getPaddingRight());
            int leftPadding = addLeft >= (maxLeft) ? (maxLeft) : addLeft;
            setPadding(leftPadding, 0, 0, 0);
        }
    }

    /**
     * Returns the width measured by the last updateThumbPosition call, or 0 before any call.
     */
    public float getContentWidth() {
        return textWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (0 == viewWidth) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
    }


}
