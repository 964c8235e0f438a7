/*
 * Binds the eight views of a customer row onto a CustomerListAdapter.ViewHolder, finding each one
 * by id, and releases them on unbind. The title must be a FontTextView, the avatar a
 * FilletImageView and the label view a UserLableView; a missing or mistyped view fails at
 * construction with a message naming the field.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.UserLableView;

public class CustomerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerListAdapter.ViewHolder target;

  public CustomerListAdapter$ViewHolder_ViewBinding(CustomerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvItemTitle'", FontTextView.class);
    target.imgvClublogo = Utils.findRequiredViewAsType(source, R.id.imgv_clublogo, "field 'imgvClublogo'", FilletImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The label strip is a UserLableView, which the adapter fills through its own LabelInfo.
    target.viewUserlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'viewUserlable'", UserLableView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_follower_count, "field 'tvFollowerCount'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.rlytRootview = Utils.findRequiredViewAsType(source, R.id.rlyt_rootview, "field 'rlytRootview'", RelativeLayout.class);
    target.ivBootomline = Utils.findRequiredViewAsType(source, R.id.iv_bootomline, "field 'ivBootomline'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomerListAdapter.ViewHolder target = this.target;
    // Clearing the target first makes any later unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemTitle = null;
    target.imgvClublogo = null;
    target.tvName = null;
    target.viewUserlable = null;
    target.tvFollowerCount = null;
    target.tvDes = null;
    target.rlytRootview = null;
    target.ivBootomline = null;
  }
}
