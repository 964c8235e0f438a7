/*
 * Connects the seven views of a reward or praise user row to RewardAndPraiseAdapter.UserViewHolder
 * and clears them again. The constructor fills each field from the given source view, and unbind
 * may run only once, leaving all seven fields null.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.nimim.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

public class RewardAndPraiseAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private RewardAndPraiseAdapter.UserViewHolder target;

  public RewardAndPraiseAdapter$UserViewHolder_ViewBinding(RewardAndPraiseAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and throws, naming the field, when the id is missing or the view has
    // another type. The header id comes from the imported com.dortavel.nimim R class, while every
    // id below is taken from com.dortavel.dongdong.R, and all of them must resolve to views in the
    // inflated row layout.
    target.imgvHeader = Utils.findRequiredViewAsType(source, R.id.imgv_header, "field 'imgvHeader'", FilletImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewUserlable = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.view_userlable, "field 'viewUserlable'", UserLableView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_follower_count, "field 'tvFollowerCount'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_des, "field 'tvDes'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardAndPraiseAdapter.UserViewHolder target = this.target;
    // Clearing target before the fields means a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgvHeader = null;
    target.tvName = null;
    target.viewUserlable = null;
    target.tvFollowerCount = null;
    target.tvDes = null;
    target.ivIcon = null;
    target.tvCount = null;
  }
}
