/*
 * Binds and releases the two views of a user row: the constructor looks up the photo image view
 * and the name text view inside the row and stores them on the holder, and unbind nulls both so
 * the holder no longer points at them.
 */
package com.dortavel.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class SearchInviteDelegate$UserViewHolder_ViewBinding<T extends SearchInviteDelegate.UserViewHolder> implements Unbinder {
    protected T target;

    public SearchInviteDelegate$UserViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mPhotoIv = Utils.findRequiredViewAsType(source, R.id.iv_isiu_photo, "field 'mPhotoIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_isiu_name, "field 'mNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because the first call cleared the target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhotoIv = null;
        target.mNameTv = null;

        this.target = null;
    }
}
