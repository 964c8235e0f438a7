/*
 * Binds SearchFansFragment's list and loading views by id from the source view and clears them on
 * unbind.
 */
package com.dortavel.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchFansFragment_ViewBinding implements Unbinder {
    private SearchFansFragment target;

    public SearchFansFragment_ViewBinding(SearchFansFragment target, View source) {
        this.target = target;

        // Fails if an id is missing or the view has another type; the quoted field name appears in
        // that error.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_fsf_content, "field 'mRv'", XRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_fsf_loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        SearchFansFragment target = this.target;
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mLoadingView = null;
    }
}
