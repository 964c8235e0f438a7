/*
 * Fills the five view fields of RejectListAdapter.ViewHolder from a row view and clears them on
 * unbind; the constructor must run before the holder's fields are read.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.nimim.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

/**
 * Fills RejectListAdapter.ViewHolder fields by id. The header id comes from com.dortavel.nimim.R and
 * the rest from com.dortavel.dongdong.R; each must match the ids in the row layout.
 */
public class RejectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RejectListAdapter.ViewHolder target;

  public RejectListAdapter$ViewHolder_ViewBinding(RejectListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not in the row or the view has a different type, naming the
    // field in the error.
    target.imgvHeader = Utils.findRequiredViewAsType(source, R.id.imgv_header, "field 'imgvHeader'", FilletImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewUserlable = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.view_userlable, "field 'viewUserlable'", UserLableView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_follower_count, "field 'tvFollowerCount'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, com.dortavel.dongdong.R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  /**
   * Clearing the stored target before the fields makes a second unbind throw instead of nulling an
   * already cleared holder.
   */
  @Override
  public void unbind() {
    RejectListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgvHeader = null;
    target.tvName = null;
    target.viewUserlable = null;
    target.tvFollowerCount = null;
    target.tvDes = null;
  }
}
