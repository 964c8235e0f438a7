/*
 * Binds SearchInviteUserFragment's result list and loading view. The constructor looks both up by
 * id in the given view and stores them in the fragment, and unbind sets the two fields back to
 * null.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchInviteUserFragment_ViewBinding<T extends SearchInviteUserFragment> implements Unbinder {
    protected T target;

    public SearchInviteUserFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.mRv = Utils.findRequiredViewAsType(view, R.id.rv_fsiu_content, "field 'mRv'", XRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(view, R.id.lv_fsiu_loading, "field 'mLoadingView'", LoadingView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled by the first unbind, so calling it twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv = null;
        target.mLoadingView = null;

        this.target = null;
    }
}
