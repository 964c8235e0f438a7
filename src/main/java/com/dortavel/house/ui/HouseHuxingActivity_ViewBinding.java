/*
 * Implements ButterKnife's Unbinder for HouseHuxingActivity. The constructor fills the target's
 * bound fields from the source view and routes back-button clicks to target.onClick. unbind nulls
 * those fields, detaches the click listener and clears the target. A second unbind throws.
 */
package com.dortavel.house.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class HouseHuxingActivity_ViewBinding<T extends HouseHuxingActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View viewImgbtnBack;

    public HouseHuxingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, naming the field and method that need it.
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        viewImgbtnBack = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvAuthCancel = Utils.findRequiredViewAsType(source, R.id.tv_auth_cancel, "field 'tvAuthCancel'", FontTextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
        target.llytData = Utils.findRequiredViewAsType(source, R.id.llyt_data, "field 'llytData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so a repeated call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnBack = null;
        target.tvAuthCancel = null;
        target.tvTitle = null;
        target.lvLoadView = null;
        target.tabLayout = null;
        target.vpContent = null;
        target.llytData = null;

        viewImgbtnBack.setOnClickListener(null);
        viewImgbtnBack = null;

        this.target = null;
    }
}
