/*
 * Connects SearchInviteUserFragment to its layout by finding the list and the loading view by ID
 * and assigning them to the matching fields. unbind nulls both fields, and it may run only once.
 */
package com.dortavel.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchInviteUserFragment_ViewBinding implements Unbinder {
    private SearchInviteUserFragment target;

    public SearchInviteUserFragment_ViewBinding(SearchInviteUserFragment target, View source) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_fsiu_content, "field 'mRv'", XRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_fsiu_loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        SearchInviteUserFragment target = this.target;
        // A second call throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mLoadingView = null;
    }
}
