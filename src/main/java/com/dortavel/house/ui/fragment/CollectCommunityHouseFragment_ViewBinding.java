/*
 * Fills the fragment's loading-view and list fields from the inflated layout by id, and nulls them
 * again on unbind. ButterKnife.bind creates this object and returns it as the fragment's Unbinder.
 */
package com.dortavel.house.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CollectCommunityHouseFragment_ViewBinding<T extends CollectCommunityHouseFragment> implements Unbinder {
    protected T target;

    public CollectCommunityHouseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not in the layout, and its message names
        // the field.
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
        target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loadView = null;
        target.rclvList = null;

        this.target = null;
    }
}
