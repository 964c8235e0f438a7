/*
 * Binds the views of a DemandMatchActivity layout into the activity's fields and routes clicks on
 * the back image to the activity's viewClick method. The constructor finds each required view by
 * id under a root view and casts it to the field's type; ButterKnife's Utils throws, with a
 * message naming the field, if a view is missing or has the wrong type. The back view is also kept
 * in this object so that unbind can remove its click listener after clearing the activity's
 * fields. Unbind may run only once.
 */
package com.dortavel.dongdong;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DemandMatchActivity_ViewBinding implements Unbinder
{
    /**
     * Holds the bound activity until unbind; null means the bindings were already cleared.
     */
    private DemandMatchActivity target;

    /**
     * Kept apart from target.ivBack because unbind nulls the activity's field but still needs this
     * view to detach its listener.
     */
    private View ivBackView;

    public DemandMatchActivity_ViewBinding(DemandMatchActivity target)
    {
        // Uses the window's decor view as the lookup root so the whole activity layout is
        // searched; setContentView must already have run or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public DemandMatchActivity_ViewBinding(final DemandMatchActivity target, View source)
    {
        this.target = target;

        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.spTopSpace = Utils.findRequiredViewAsType(source, R.id.sp_top_space, "field 'spTopSpace'", android.support.v4.widget.Space.class);
        target.llytSpace = Utils.findRequiredViewAsType(source, R.id.llyt_space, "field 'llytSpace'", LinearLayout.class);
        // Looked up untyped first because the same view backs both the field and the click
        // binding; the description string names both for the error message.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'viewClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener ignores a quick repeat click until the first one has been
        // handled, so viewClick is not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.viewClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llytBar = Utils.findRequiredViewAsType(source, R.id.llyt_bar, "field 'llytBar'", LinearLayout.class);
        target.llytDemandInfo = Utils.findRequiredViewAsType(source, R.id.llyt_demand_info, "field 'llytDemandInfo'", LinearLayout.class);
        target.tlb = Utils.findRequiredViewAsType(source, R.id.tlb, "field 'tlb'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", RecyclerView.class);
        target.tvAreaname = Utils.findRequiredViewAsType(source, R.id.tv_areaname, "field 'tvAreaname'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.srlytRefresh = Utils.findRequiredViewAsType(source, R.id.srlyt_refresh, "field 'srlytRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind()
    {
        DemandMatchActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any later unbind hit the check above, even if a step
        // below throws.
        this.target = null;

        target.ivBg = null;
        target.spTopSpace = null;
        target.llytSpace = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.llytBar = null;
        target.llytDemandInfo = null;
        target.tlb = null;
        target.appBar = null;
        target.xrcvList = null;
        target.tvAreaname = null;
        target.tvDesc = null;
        target.srlytRefresh = null;

        // Removing the listener drops the anonymous class's reference to the activity, so the view
        // no longer keeps it reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
