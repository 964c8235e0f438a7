/*
 * Attaches FindCommunityActivity's fields to views found under the given root. Butterknife's Utils
 * throws when a required view is missing or has the wrong type. The back, search and order views
 * also get click handlers built from this binding and the target. unbind reverses all of this: it
 * nulls every field, detaches the three listeners and drops the target.
 */
package com.dortavel.house.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class FindCommunityActivity_ViewBinding<T extends FindCommunityActivity> implements Unbinder {
    protected T target;

    /**
     * These keep the clickable views so that unbind can detach their listeners after the target's
     * fields are nulled.
     */
    private View viewBack;
    private View viewSearch;
    private View viewOrder;

    public FindCommunityActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The failure message names both the field and onHeadViewClicked, since this view serves
        // as both.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onHeadViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new OnBackClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onHeadViewClicked'");
        target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
        viewSearch = view;
        view.setOnClickListener(new OnSearchClickListener(this, target));
        // Views without click handlers are looked up and cast in one step.
        target.mSortRv = Utils.findRequiredViewAsType(source, R.id.rv_ihf_filter, "field 'mSortRv'", RecyclerView.class);
        target.rvIhcvContent = Utils.findRequiredViewAsType(source, R.id.rv_ihcv_content, "field 'rvIhcvContent'", XRecyclerView.class);
        target.ivIievEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_iiev_empty_icon, "field 'ivIievEmptyIcon'", ImageView.class);
        target.tvIievEmptyInfo = Utils.findRequiredViewAsType(source, R.id.tv_iiev_empty_info, "field 'tvIievEmptyInfo'", TextView.class);
        target.rllyIievEmpty = Utils.findRequiredViewAsType(source, R.id.rlly_iiev_empty, "field 'rllyIievEmpty'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_house_list_order, "field 'tvHouseListOrder' and method 'onHeadViewClicked'");
        target.tvHouseListOrder = Utils.castView(view, R.id.tv_house_list_order, "field 'tvHouseListOrder'", ImageView.class);
        viewOrder = view;
        view.setOnClickListener(new OnOrderClickListener(this, target));
        target.flytIhcvContentContainer = Utils.findRequiredViewAsType(source, R.id.flyt_ihcv_content_container, "field 'flytIhcvContentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvSearch = null;
        target.mSortRv = null;
        target.rvIhcvContent = null;
        target.ivIievEmptyIcon = null;
        target.tvIievEmptyInfo = null;
        target.rllyIievEmpty = null;
        target.tvHouseListOrder = null;
        target.flytIhcvContentContainer = null;

        // Each view's listener is removed before the reference is dropped.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewOrder.setOnClickListener(null);
        viewOrder = null;

        this.target = null;
    }
}
