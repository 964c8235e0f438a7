/*
 * Binds the user-search row's avatar, name, fan count, description and label views into its
 * holder, and clears them on unbind. The avatar and label views are looked up as the app's own
 * widget types. The layout must declare those exact classes there, or the typed lookup throws.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

public class CommunityPostAdapter$SearchUserViewHolder_ViewBinding implements Unbinder {
  private CommunityPostAdapter.SearchUserViewHolder target;

  public CommunityPostAdapter$SearchUserViewHolder_ViewBinding(CommunityPostAdapter.SearchUserViewHolder target,
      View source) {
    this.target = target;

    // Typed as FilletImageView, not ImageView, to match the holder field.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", FilletImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.viewUserlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'viewUserlable'", UserLableView.class);
  }

  @Override
  public void unbind() {
    CommunityPostAdapter.SearchUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of silently passing.
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvFansCount = null;
    target.tvDes = null;
    target.viewUserlable = null;
  }
}
