package com.dortavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A label placed on a picture: white text on a dark background, on one line up to a width.
 */
public class LabelText extends TextView {

    public LabelText(Context context) {
        this(context, null);
    }

    public LabelText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** Widest the label may grow, in pixels. */
    public void setMaxW(int maxWidth) {
        setMaxWidth(maxWidth);
    }
}
