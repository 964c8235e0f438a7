/*
 * Wires the five TextView fields of a DongStoreActivity.ItemViewHolder to views in one post row,
 * and later clears them. The constructor looks up each view by id. unbind sets the fields to null
 * and can run only once per binding.
 */
package com.dortavel.dongdong.personalcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class DongStoreActivity$ItemViewHolder_ViewBinding implements Unbinder {
    private DongStoreActivity.ItemViewHolder target;

    /**
     * Each lookup is required. ButterKnife's Utils throws if the id is missing from source or if
     * the view is not a TextView, and the quoted field name goes into the error message.
     */
    public DongStoreActivity$ItemViewHolder_ViewBinding(DongStoreActivity.ItemViewHolder target, View source) {
        this.target = target;

        target.tv_house_title = Utils.findRequiredViewAsType(source, R.id.tv_house_title, "field 'tv_house_title'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_look_count = Utils.findRequiredViewAsType(source, R.id.tv_look_count, "field 'tv_look_count'", TextView.class);
        target.tv_reply_count = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tv_reply_count'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    }

    @Override
    public void unbind() {
        DongStoreActivity.ItemViewHolder target = this.target;
        // A second unbind call finds target already null and throws, so each binding must be
        // unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_house_title = null;
        target.tv_time = null;
        target.tv_look_count = null;
        target.tv_reply_count = null;
        target.tv_type = null;
    }
}
