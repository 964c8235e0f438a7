/*
 * Assigns StoreAllPublishFragment's rclv_content and pro_view from the given view by id and sets
 * them back to null in unbind.
 */
package com.dortavel.personalcenter.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class StoreAllPublishFragment_ViewBinding<T extends StoreAllPublishFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws when the id is missing from source or the view is not of the stated type.
     */
    public StoreAllPublishFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rclv_content = Utils.findRequiredViewAsType(source, R.id.rclv_content, "field 'rclv_content'", XRecyclerView.class);
        target.pro_view = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'pro_view'", LoadingView.class);
    }

    /**
     * Clears both fields and target, so the fragment holds no view references after unbinding.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rclv_content = null;
        target.pro_view = null;

        this.target = null;
    }
}
