/*
 * Looks up the header row's title text view and stores it on the holder; unbind clears it and then
 * drops the holder reference.
 */
package com.dortavel.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class SearchInviteHeaderDelegate$HeaderViewHolder_ViewBinding<T extends SearchInviteHeaderDelegate.HeaderViewHolder> implements Unbinder {
    protected T target;

    public SearchInviteHeaderDelegate$HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_isih_title, "field 'mTitleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since the target is nulled only after its field is
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleTv = null;

        this.target = null;
    }
}
