/*
 * Compound view of up to three badge icons: init inflates its layout into this view and
 * ButterKnife.bind fills the image fields before any setConfig call. setConfig shows each badge
 * from a LabelInfo flag, with the broker badge shown only when vip is false. LabelInfo is an inner
 * non-static class, so callers get instances through createLabelInfo.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.dongdong.R;

public class UserLableView extends LinearLayout {

    @BindView(R.id.iv_broker)
    ImageView ivBroker;

    @BindView(R.id.iv_vip)
    ImageView ivVip;

    @BindView(R.id.iv_dongka)
    ImageView ivDongka;

    public UserLableView(Context context) {
        super(context);
        init(context);
    }

    public UserLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserLableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_userlable, this);
        ButterKnife.bind(this);
    }

    public void setConfig(LabelInfo config) {
        ivDongka.setVisibility(config.dongka ? View.VISIBLE : View.GONE);
        // Broker and vip never show together; vip takes precedence.
        ivBroker.setVisibility(config.broker && !config.vip ? View.VISIBLE : View.GONE);
        ivVip.setVisibility(config.vip ? View.VISIBLE : View.GONE);
    }

    public class LabelInfo {
        public boolean broker;
        public boolean vip;
        public boolean dongka;
    }

    public LabelInfo createLabelInfo() {
        return new LabelInfo();
    }
}
