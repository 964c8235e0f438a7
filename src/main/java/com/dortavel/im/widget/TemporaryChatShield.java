/*
 * Frame layout that inflates a shield layout containing a tip text whose text and clickability
 * callers set. The constructor inflates the layout first and then opens a PreferenceStore named
 * "dk_status" into prefs, which is protected and so reachable from subclasses.
 */
package com.dortavel.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.utils.PreferenceStore;

public class TemporaryChatShield extends FrameLayout {
    private Context context;
    private TextView tipView;
    protected PreferenceStore prefs;

    public TemporaryChatShield(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        prefs = new PreferenceStore(context, "dk_status");
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_im_temporary_shield, this);
        tipView = (TextView) findViewById(R.id.tv_shield_tip);
    }

    public void setText(String text) {
        tipView.setText(text);
    }

    public void setEnableClick(boolean isable) {
        tipView.setClickable(isable);
    }
}
