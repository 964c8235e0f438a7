/*
 * Binds SearchListByTagFragment's result list, empty view and tag label. The constructor finds
 * each view by id in the given view and stores it in the fragment, and unbind sets those three
 * fields back to null before dropping its own target.
 */
package com.dortavel.search.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchListByTagFragment_ViewBinding<T extends SearchListByTagFragment> implements Unbinder {
    protected T target;

    public SearchListByTagFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.rvTagData = Utils.findRequiredViewAsType(source, R.id.rv_tag_data, "field 'rvTagData'", XRecyclerView.class);
        target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LoadingView.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guard makes release one-time: the first unbind nulls target, so any second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvTagData = null;
        target.lvEmpty = null;
        target.tvTag = null;

        // Dropping target is what arms the guard above for any later unbind call.
        this.target = null;
    }
}
