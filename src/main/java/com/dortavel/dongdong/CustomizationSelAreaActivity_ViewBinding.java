/*
 * Connects CustomizationSelAreaActivity's fields to views looked up by id in a source view, and
 * routes clicks on the two back views and the confirm button to the activity's onClick. The
 * one-argument constructor uses the window's decor view as that source. Each required lookup fails
 * when its view is missing and uses the quoted description in the error. unbind nulls the
 * activity's bound fields and removes the three click listeners, and a second call throws
 * IllegalStateException.
 */
package com.dortavel.dongdong;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomizationSelAreaActivity_ViewBinding implements Unbinder {
    private CustomizationSelAreaActivity target;

    /**
     * The three clickable views are kept so that unbind can remove their listeners.
     */
    private View view2131755270;
    private View view2131755326;
    private View view2131755413;

    public CustomizationSelAreaActivity_ViewBinding(CustomizationSelAreaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomizationSelAreaActivity_ViewBinding(final CustomizationSelAreaActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        view2131755270 = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onClick,
        // separately from the activity's own 300 ms check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.rclvArea = Utils.findRequiredViewAsType(source, R.id.rclv_area, "field 'rclvArea'", RecyclerView.class);
        target.rclvSmallArea = Utils.findRequiredViewAsType(source, R.id.rclv_smallArea, "field 'rclvSmallArea'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
        target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
        view2131755326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131755413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CustomizationSelAreaActivity target = this.target;
        // target is read into a local and the field is cleared first, so a second unbind fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgbtnBack = null;
        target.tvTitle = null;
        target.tvAction = null;
        target.rclvArea = null;
        target.rclvSmallArea = null;
        target.btnSure = null;
        target.ivBack = null;

        // Removing the listeners stops these views from calling into the activity after unbinding.
        view2131755270.setOnClickListener(null);
        view2131755270 = null;
        view2131755326.setOnClickListener(null);
        view2131755326 = null;
        view2131755413.setOnClickListener(null);
        view2131755413 = null;
    }
}
