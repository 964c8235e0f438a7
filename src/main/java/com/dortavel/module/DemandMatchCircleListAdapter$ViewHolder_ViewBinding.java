/*
 * Binds the image and description views of a demand-match circle row onto its ViewHolder by
 * required id lookups, and nulls both on unbind. A missing or mistyped view fails at construction;
 * a second unbind throws.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class DemandMatchCircleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DemandMatchCircleListAdapter.ViewHolder target;

  public DemandMatchCircleListAdapter$ViewHolder_ViewBinding(
      DemandMatchCircleListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    DemandMatchCircleListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_desc = null;
  }
}
