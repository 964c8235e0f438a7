package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for job titles and similar one-line labels in list items: one line, ellipsized at the
 * end.
 */
public class JobsTextView extends TextView {

    public JobsTextView(Context context) {
        super(context);
        init();
    }

    public JobsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
