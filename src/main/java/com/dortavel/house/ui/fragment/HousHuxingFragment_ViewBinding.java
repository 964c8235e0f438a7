/*
 * Generated-style ButterKnife binder that looks up the fragment's loading view and recycler list
 * in the inflated source view, stores them in the target's fields, and nulls them again on unbind.
 */
package com.dortavel.house.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

/**
 * 户型页面
 */
public class HousHuxingFragment_ViewBinding<T extends HousHuxingFragment> implements Unbinder {
    protected T target;

    public HousHuxingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
        target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The binder nulls its own target below, so it can be unbound only once; a second call
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loadView = null;
        target.rclvList = null;

        this.target = null;
    }
}
