/*
 * Connects the fragment's mRv and mLoadingView fields to views in its root by id, and clears them
 * again on unbind. The constructor looks up both required views with their expected types. Each
 * binder can be unbound only once.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchRcmdFragment_ViewBinding<T extends SearchRcmdFragment> implements Unbinder {
    protected T target;

    public SearchRcmdFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(view, R.id.rv_fsr_content, "field 'mRv'", XRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(view, R.id.lv_fsr_loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv = null;
        target.mLoadingView = null;

        this.target = null;
    }
}
