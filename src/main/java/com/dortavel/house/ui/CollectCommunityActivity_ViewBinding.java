/*
 * Connects CollectCommunityActivity's annotated fields to views found under source, and sends
 * clicks on the back button and the all-communities link to listener objects that hold both this
 * binding and the activity. unbind reverses the work once: it nulls each bound field, detaches
 * both click listeners and then clears target, so a second call throws IllegalStateException.
 */
package com.dortavel.house.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class CollectCommunityActivity_ViewBinding<T extends CollectCommunityActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View backView;
    private View allCommunityView;

    public CollectCommunityActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup fail, with the description naming both the field and the
        // click method that depend on this view.
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        backView = view;
        view.setOnClickListener(new CollectBackClickListener(this,target));
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        target.loadviewEmpty = Utils.findRequiredViewAsType(source, R.id.loadview_empty, "field 'loadviewEmpty'", LoadingView.class);
        target.rvCollectCommunity = Utils.findRequiredViewAsType(source, R.id.rv_collect_community, "field 'rvCollectCommunity'", XRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_all_community, "field 'tvAllCommunity' and method 'onClick'");
        target.tvAllCommunity = Utils.castView(view, R.id.tv_all_community, "field 'tvAllCommunity'", TextView.class);
        allCommunityView = view;
        view.setOnClickListener(new CollectAllCommunityClickListener(this,target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a second unbind fails here instead of
        // nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnBack = null;
        target.tvTitle = null;
        target.loadviewEmpty = null;
        target.rvCollectCommunity = null;
        target.tvAllCommunity = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;
        allCommunityView.setOnClickListener(null);
        allCommunityView = null;

        this.target = null;
    }
}
