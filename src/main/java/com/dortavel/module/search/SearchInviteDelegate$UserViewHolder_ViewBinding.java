/*
 * Connects a UserViewHolder to its photo ImageView and name TextView in a row view. The
 * constructor looks both up by id, and unbind clears them.
 */
package com.dortavel.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class SearchInviteDelegate$UserViewHolder_ViewBinding implements Unbinder {
    private SearchInviteDelegate.UserViewHolder target;

    public SearchInviteDelegate$UserViewHolder_ViewBinding(SearchInviteDelegate.UserViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the view is missing or has another type,
        // and the quoted field name is used in that error.
        target.mPhotoIv = Utils.findRequiredViewAsType(source, R.id.iv_isiu_photo, "field 'mPhotoIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_isiu_name, "field 'mNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchInviteDelegate.UserViewHolder target = this.target;
        // A second unbind throws, because the target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoIv = null;
        target.mNameTv = null;
    }
}
