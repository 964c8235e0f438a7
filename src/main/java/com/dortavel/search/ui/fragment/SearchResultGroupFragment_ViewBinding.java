/*
 * Connects the fragment's rclvGroups and lvEmpty fields to the views with those ids in the given
 * root, and nulls them on unbind. Both lookups are required and typed. unbind works only once per
 * binder.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchResultGroupFragment_ViewBinding<T extends SearchResultGroupFragment> implements Unbinder {
    protected T target;

    public SearchResultGroupFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rclvGroups = Utils.findRequiredViewAsType(source, R.id.rclv_groups, "field 'rclvGroups'", XRecyclerView.class);
        target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so calling it again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rclvGroups = null;
        target.lvEmpty = null;

        this.target = null;
    }
}
