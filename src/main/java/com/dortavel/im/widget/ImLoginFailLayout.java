/*
 * Inflates a layout holding a tip text into this LinearLayout and lets a tap on the tip request a
 * status update. Every constructor stores the context and calls initView, which inflates and wires
 * the tip. A tap calls ImStatusChecker.updateStatus and makes the tip unclickable; setText changes
 * the tip text.
 */
package com.dortavel.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.chat.ImStatusChecker;

public class ImLoginFailLayout extends LinearLayout {
    private Context context;
    private TextView tipView;

    public ImLoginFailLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ImLoginFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ImLoginFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_im_login_fail, this);
        tipView = (TextView) findViewById(R.id.tv_nologin_tip);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImStatusChecker.updateStatus();
                // Turned off right after the request so further taps are ignored until a caller
                // passes true to setEnableClick.
                tipView.setClickable(false);
            }
        });
    }

    public void setText(String text) {
        tipView.setText(text);
    }

    public void setEnableClick(boolean isable) {
        tipView.setClickable(isable);
    }
}
