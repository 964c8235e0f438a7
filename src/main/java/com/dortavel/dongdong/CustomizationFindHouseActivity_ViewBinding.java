/*
 * Connects CustomizationFindHouseActivity's annotated view fields to the views in its layout and
 * sends iv_back clicks to target.onClick through a debouncing listener. All lookups run in the
 * constructor and fail if a required view is missing. unbind clears the fields and the listener,
 * and it may be called only once.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.widget.circle.NoScrollViewPager;

public class CustomizationFindHouseActivity_ViewBinding implements Unbinder {
    private CustomizationFindHouseActivity target;

    private View ivBackView;

    public CustomizationFindHouseActivity_ViewBinding(CustomizationFindHouseActivity target) {
        // Searches for views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CustomizationFindHouseActivity_ViewBinding(final CustomizationFindHouseActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'stlTab'", CommonTabLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.vpList = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vpList'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        CustomizationFindHouseActivity target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.stlTab = null;
        target.ivSearch = null;
        target.vpList = null;

        // Removing the listener drops the activity reference that the click callback holds.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
