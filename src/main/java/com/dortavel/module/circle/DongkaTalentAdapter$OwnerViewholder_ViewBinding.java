/*
 * Connects the five views of a talent row to the fields of DongkaTalentAdapter.OwnerViewholder and
 * clears them again. The constructor fills each field from the given source view, and unbind may
 * run once, after which those fields are null.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.UserLableView;

public class DongkaTalentAdapter$OwnerViewholder_ViewBinding implements Unbinder {
  private DongkaTalentAdapter.OwnerViewholder target;

  public DongkaTalentAdapter$OwnerViewholder_ViewBinding(DongkaTalentAdapter.OwnerViewholder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
    // naming the field in its message.
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewUserlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'viewUserlable'", UserLableView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_follower_count, "field 'tvFollowerCount'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    DongkaTalentAdapter.OwnerViewholder target = this.target;
    // Clearing target before the fields makes a second unbind call fail with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserPhoto = null;
    target.tvName = null;
    target.viewUserlable = null;
    target.tvFollowerCount = null;
    target.tvDes = null;
  }
}
