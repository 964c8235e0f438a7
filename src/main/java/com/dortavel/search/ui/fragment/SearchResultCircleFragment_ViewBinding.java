/*
 * Connects the fragment's rvFsyrSearch and loadviewFsyrContent fields to views found by id in the
 * given root, and nulls them again on unbind. Both views are required and cast to their field
 * types. A binder supports exactly one unbind.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchResultCircleFragment_ViewBinding<T extends SearchResultCircleFragment> implements Unbinder {
    protected T target;

    public SearchResultCircleFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rvFsyrSearch = Utils.findRequiredViewAsType(source, R.id.rv_fsyr_search, "field 'rvFsyrSearch'", XRecyclerView.class);
        target.loadviewFsyrContent = Utils.findRequiredViewAsType(source, R.id.loadview_fsyr_content, "field 'loadviewFsyrContent'", LoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so a repeated call fails here instead
        // of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvFsyrSearch = null;
        target.loadviewFsyrContent = null;

        this.target = null;
    }
}
