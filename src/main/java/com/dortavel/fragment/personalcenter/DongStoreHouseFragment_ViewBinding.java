/*
 * Fills the list and loading-view fields of a DongStoreHouseFragment from its root view and nulls
 * them again on unbind, which works once per binding.
 */
package com.dortavel.fragment.personalcenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class DongStoreHouseFragment_ViewBinding implements Unbinder {
    private DongStoreHouseFragment target;

    public DongStoreHouseFragment_ViewBinding(DongStoreHouseFragment target, View source) {
        this.target = target;

        // These are required lookups: a missing id or a wrong view type throws instead of leaving
        // the field null.
        target.rcly_list = Utils.findRequiredViewAsType(source, R.id.rcly_list, "field 'rcly_list'", RecyclerView.class);
        target.pro_view = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'pro_view'", LoadingView.class);
    }

    @Override
    public void unbind() {
        DongStoreHouseFragment target = this.target;
        // Because target is nulled before the fields, any further call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcly_list = null;
        target.pro_view = null;
    }
}
