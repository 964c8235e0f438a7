/*
 * Connects a HeaderViewHolder to its title TextView in a row view and can release it again. The
 * constructor looks the view up by id, and unbind clears the field and the target.
 */
package com.dortavel.module.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class SearchInviteHeaderDelegate$HeaderViewHolder_ViewBinding implements Unbinder {
    private SearchInviteHeaderDelegate.HeaderViewHolder target;

    public SearchInviteHeaderDelegate$HeaderViewHolder_ViewBinding(SearchInviteHeaderDelegate.HeaderViewHolder target,
            View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_isih_title, "field 'mTitleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchInviteHeaderDelegate.HeaderViewHolder target = this.target;
        // Calling unbind twice throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
    }
}
