/*
 * Binds the office and commercial list activity's views from a layout root onto the activity's
 * fields. It also routes clicks on the back, search and order views to the activity's
 * onHeadViewClicked handler. The one-argument constructor uses the window decor view as that root,
 * and the two-argument one looks up each id, fails for any required view that is absent, and casts
 * it to the field's type. The three clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears every field it set and may run once, because a second call throws when
 * the target reference is already null.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class OfficeAndCommercialHouseListActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null value here marks bindings that are already released.
     */
    private OfficeAndCommercialHouseListActivity target;

    /**
     * Kept only so unbind can remove the click listener from the same view it was set on.
     */
    private View clickableIvBack;
    private View clickableTvSearch;
    private View clickableTvHouseListOrder;

    public OfficeAndCommercialHouseListActivity_ViewBinding(OfficeAndCommercialHouseListActivity target) {
        // The decor view is the window's top view, so every id in the content layout can be
        // reached from it.
        this(target, target.getWindow().getDecorView());
    }

    public OfficeAndCommercialHouseListActivity_ViewBinding(final OfficeAndCommercialHouseListActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message when the id is not found, naming
        // the field and method that needed the view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onHeadViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        clickableIvBack = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap calls
        // onHeadViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHeadViewClicked(v);
            }
        });
        // Search shares onHeadViewClicked with back and order, so the handler must tell them apart
        // by the view it receives.
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onHeadViewClicked'");
        target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
        clickableTvSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHeadViewClicked(v);
            }
        });
        // Views with no click handling are found and cast in one step, and no separate reference
        // to them is kept.
        target.tvBuyingOffice = Utils.findRequiredViewAsType(source, R.id.tv_buying_office, "field 'tvBuyingOffice'", TextView.class);
        target.llytBuyingOffice = Utils.findRequiredViewAsType(source, R.id.llyt_buying_office, "field 'llytBuyingOffice'", LinearLayout.class);
        target.tvRentOffice = Utils.findRequiredViewAsType(source, R.id.tv_rent_office, "field 'tvRentOffice'", TextView.class);
        target.llytRentOffice = Utils.findRequiredViewAsType(source, R.id.llyt_rent_office, "field 'llytRentOffice'", LinearLayout.class);
        target.tvBuyingCommercial = Utils.findRequiredViewAsType(source, R.id.tv_buying_commercial, "field 'tvBuyingCommercial'", TextView.class);
        target.llytBuyingCommercial = Utils.findRequiredViewAsType(source, R.id.llyt_buying_commercial, "field 'llytBuyingCommercial'", LinearLayout.class);
        target.tvRentCommercial = Utils.findRequiredViewAsType(source, R.id.tv_rent_commercial, "field 'tvRentCommercial'", TextView.class);
        target.llytRentCommercial = Utils.findRequiredViewAsType(source, R.id.llyt_rent_commercial, "field 'llytRentCommercial'", LinearLayout.class);
        target.rvIhfFilter = Utils.findRequiredViewAsType(source, R.id.rv_ihf_filter, "field 'rvIhfFilter'", RecyclerView.class);
        target.rvIhcvContent = Utils.findRequiredViewAsType(source, R.id.rv_ihcv_content, "field 'rvIhcvContent'", XRecyclerView.class);
        target.ivIievEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_iiev_empty_icon, "field 'ivIievEmptyIcon'", ImageView.class);
        target.tvIievEmptyInfo = Utils.findRequiredViewAsType(source, R.id.tv_iiev_empty_info, "field 'tvIievEmptyInfo'", TextView.class);
        target.rllyIievEmpty = Utils.findRequiredViewAsType(source, R.id.rlly_iiev_empty, "field 'rllyIievEmpty'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_house_list_order, "field 'tvHouseListOrder' and method 'onHeadViewClicked'");
        // The view is cast to ImageView, so the tv_house_list_order element in the layout must be
        // an ImageView or a subclass, or binding throws.
        target.tvHouseListOrder = Utils.castView(view, R.id.tv_house_list_order, "field 'tvHouseListOrder'", ImageView.class);
        clickableTvHouseListOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHeadViewClicked(v);
            }
        });
        target.flytIhcvContentContainer = Utils.findRequiredViewAsType(source, R.id.flyt_ihcv_content_container, "field 'flytIhcvContentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        OfficeAndCommercialHouseListActivity target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on the
        // listener fields already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the activity reference first also arms the guard above for any later call.
        this.target = null;

        target.ivBack = null;
        target.tvSearch = null;
        target.tvBuyingOffice = null;
        target.llytBuyingOffice = null;
        target.tvRentOffice = null;
        target.llytRentOffice = null;
        target.tvBuyingCommercial = null;
        target.llytBuyingCommercial = null;
        target.tvRentCommercial = null;
        target.llytRentCommercial = null;
        target.rvIhfFilter = null;
        target.rvIhcvContent = null;
        target.ivIievEmptyIcon = null;
        target.tvIievEmptyInfo = null;
        target.rllyIievEmpty = null;
        target.tvHouseListOrder = null;
        target.flytIhcvContentContainer = null;

        // Removing the listeners stops the views from keeping alive the anonymous callbacks, which
        // hold the activity.
        clickableIvBack.setOnClickListener(null);
        clickableIvBack = null;
        clickableTvSearch.setOnClickListener(null);
        clickableTvSearch = null;
        clickableTvHouseListOrder.setOnClickListener(null);
        clickableTvHouseListOrder = null;
    }
}
