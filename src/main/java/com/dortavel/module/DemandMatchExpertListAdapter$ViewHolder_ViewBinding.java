/*
 * Connects a DemandMatchExpertListAdapter.ViewHolder to the views of one inflated row. The
 * constructor looks up the avatar and the description by id and stores them in the holder, and
 * unbind releases them.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DemandMatchExpertListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DemandMatchExpertListAdapter.ViewHolder target;

  public DemandMatchExpertListAdapter$ViewHolder_ViewBinding(DemandMatchExpertListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", CircleImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    DemandMatchExpertListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_desc = null;
  }
}
