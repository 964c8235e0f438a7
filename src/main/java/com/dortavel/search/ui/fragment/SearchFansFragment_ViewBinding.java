/*
 * Binds the two views SearchFansFragment uses and clears them again. The constructor looks up the
 * content list and the loading view in the given root view by id and stores them in the fragment's
 * fields, and unbind sets those fields back to null.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchFansFragment_ViewBinding<T extends SearchFansFragment> implements Unbinder {
    protected T target;

    public SearchFansFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_fsf_content, "field 'mRv'", XRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_fsf_loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be released only once: the first unbind nulls target, so any later call
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv = null;
        target.mLoadingView = null;

        this.target = null;
    }
}
