/*
 * Connects HomePageFragment's annotated fields and click handler to the views of an inflated
 * layout, and undoes that link. The constructor looks up each required id in the source view and
 * assigns the list, loading view and image fields directly on the target. It also gives three
 * views debouncing click listeners that all forward to onViewClicked, and keeps those views so
 * unbind can detach them. unbind may run once: it clears the fields and listeners, and a second
 * call throws.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class HomePageFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private HomePageFragment target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View dingzhiView;
    private View personalCenterView;
    private View searchView;

    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        this.target = target;

        target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", XRecyclerView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
        // This view is both a field and a click target, so it is found once, cast for the field
        // and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.iv_dingzhi, "field 'ivDingzhi' and method 'onViewClicked'");
        target.ivDingzhi = Utils.castView(view, R.id.iv_dingzhi, "field 'ivDingzhi'", ImageView.class);
        dingzhiView = view;
        // Debouncing listeners drop rapid repeat clicks before onViewClicked sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgv_personal_center, "method 'onViewClicked'");
        personalCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_search, "method 'onViewClicked'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HomePageFragment target = this.target;
        // Guards against a double unbind, which would otherwise dereference the views already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xrcvList = null;
        target.loadView = null;
        target.ivDingzhi = null;

        dingzhiView.setOnClickListener(null);
        dingzhiView = null;
        personalCenterView.setOnClickListener(null);
        personalCenterView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
