/*
 * Connects a SecondHandAndRentingHouseListActivity to its layout with ButterKnife's Utils lookups.
 * The constructor stores five views in the target's fields. It also attaches a listener object to
 * each of three clickable views, and keeps those views so that unbind can detach the listeners
 * later. unbind reverses all of this once, and a second call fails.
 */
package com.dortavel.house.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class SecondHandAndRentingHouseListActivity_ViewBinding<T extends SecondHandAndRentingHouseListActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind; null here means the bindings are already cleared.
     */
    protected T target;
    /**
     * The three clickable views are kept only so that unbind can remove their click listeners.
     */
    private View searchView;
    private View backView;
    private View orderView;

    public SecondHandAndRentingHouseListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from source, and puts the description
        // string into the error message.
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onHeadViewClicked'");
        target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        searchView = view;
        view.setOnClickListener(new SearchClickListener(this, target));
        target.mSortRv = Utils.findRequiredViewAsType(source, R.id.rv_ihf_filter, "field 'mSortRv'", RecyclerView.class);
        target.mContentXRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ihcv_content, "field 'mContentXRecyclerView'", XRecyclerView.class);
        target.mDataEmptyView = Utils.findRequiredView(source, R.id.rlly_iiev_empty, "field 'mDataEmptyView'");
        target.tv_iiev_empty_info = Utils.findRequiredViewAsType(source, R.id.tv_iiev_empty_info, "field 'tv_iiev_empty_info'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onHeadViewClicked'");
        backView = view;
        view.setOnClickListener(new BackClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_house_list_order, "method 'onHeadViewClicked'");
        orderView = view;
        view.setOnClickListener(new OrderClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Stops a second unbind from running against views that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_search = null;
        target.mSortRv = null;
        target.mContentXRecyclerView = null;
        target.mDataEmptyView = null;
        target.tv_iiev_empty_info = null;

        searchView.setOnClickListener(null);
        searchView = null;
        backView.setOnClickListener(null);
        backView = null;
        orderView.setOnClickListener(null);
        orderView = null;
        // Clearing target makes any later unbind fail at the null check above.
        this.target = null;
    }
}
