/*
 * Compound vertical layout that inflates a ThumbSeekbar with two ThumbTextView labels and maps the
 * bar's progress onto a stepped value between startValue and endValue. The two-argument
 * constructor reads the XML attributes before initView, so the labels start with those values. The
 * one-argument constructor leaves them at 0 and an empty unit. setThumbText converts a progress
 * value into currentValue and its label, setProgress moves the bar, and getData returns the last
 * converted value.
 */
package com.dortavel.house.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dortavel.dongdong.R;

public class ThumbTextSeekbar extends LinearLayout {
    public float startValue;
    public float endValue;
    /**
     * Used both as the bar's max in initView and as the divisor in setThumbText, so the two always
     * share one scale.
     */
    public float maxValue = 1000;
    public int currentValue;
    public float step;
    public String unit = "";
    public ThumbSeekbar seekbar;
    public ThumbTextView thumbText;
    public ThumbTextView endText;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView registers it.
     */
    private ThumbSeekbar.BanSeekBarChangeListener seekbarListener = new SeekbarListener(this);

    public ThumbTextSeekbar(Context context) {
        super(context);
        initView();
    }

    public ThumbTextSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThumbTextSeekbar);
        if (ta != null) {
            // Attributes are read by position within R.styleable.ThumbTextSeekbar, with 0 as the
            // default for each missing number.
            startValue = ta.getFloat(0, 0);
            endValue = ta.getFloat(1, 0);
            step = ta.getFloat(2, 0);
            String attrUnit = ta.getString(3);
            unit = attrUnit != null ? attrUnit : "";
            ta.recycle();
        }
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_thumb_text_seekbar, this);
        setOrientation(VERTICAL);
        thumbText = (ThumbTextView) findViewById(R.id.tvThumb);
        endText = (ThumbTextView) findViewById(R.id.tv_end);
        // Labels show the value truncated to an int, followed by the unit: 12.7 with unit "m"
        // shows as "12m".
        thumbText.setText((int) startValue + unit);
        endText.setText((int) endValue + unit);
        seekbar = (ThumbSeekbar) findViewById(R.id.sbProgress);
        seekbar.setTouchable(true);
        seekbar.setShowThumb(false);
        seekbar.setMax((int) maxValue);
        seekbar.setOnBanSeekBarChangeListener(seekbarListener);
    }

    public void setThumbText(int progress) {
        // If step or maxValue is 0, nothing is updated, so both currentValue and the label keep
        // their previous values.
        if (step != 0 && maxValue != 0) {
            // Progress is scaled to a whole number of steps and then back into the value range.
            // With start 0, end 500, step 10, max 1000 and progress 537: 500/10 = 50, 50/1000 =
            // 0.05, 537*0.05 = 26.85, truncated to 26, times 10 is 260, plus 0 gives 260.
            currentValue = (int) (progress * (((endValue - startValue) / step) / maxValue)) * (int) (step) + (int) startValue;
            thumbText.setText(currentValue + unit);
        }
    }

    public void setProgress(int progress) {
        // When the bar already sits at 0, setting 0 again may report no change, so the listener is
        // called directly with progress 0 and fromUser true.
        if (progress == seekbar.getProgress() && progress == 0) {
            seekbar.setProgress(0);
            seekbarListener.onProgressChanged(seekbar, 0, true);

        } else {
            seekbar.setProgress(progress);
        }
    }

    /**
     * At progress 0 the field is reset to the truncated startValue, whatever value was last
     * computed.
     */
    public int getData() {
        if (seekbar.getProgress() == 0)
            currentValue = (int) startValue;
        return currentValue;
    }

}
