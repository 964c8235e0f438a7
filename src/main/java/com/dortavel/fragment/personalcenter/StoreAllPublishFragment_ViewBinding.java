package com.dortavel.fragment.personalcenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

/**
 * Assigns the XRecyclerView content list and the LoadingView of a StoreAllPublishFragment from its
 * root view, and unbind clears them again. A second unbind throws.
 */
public class StoreAllPublishFragment_ViewBinding implements Unbinder {
    private StoreAllPublishFragment target;

    public StoreAllPublishFragment_ViewBinding(StoreAllPublishFragment target, View source) {
        this.target = target;

        // This is a required lookup: a layout without this id, or with another view type under it,
        // makes the binding throw rather than leave the field null.
        target.rclv_content = Utils.findRequiredViewAsType(source, R.id.rclv_content, "field 'rclv_content'", XRecyclerView.class);
        target.pro_view = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'pro_view'", LoadingView.class);
    }

    @Override
    public void unbind() {
        StoreAllPublishFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclv_content = null;
        target.pro_view = null;
    }
}
