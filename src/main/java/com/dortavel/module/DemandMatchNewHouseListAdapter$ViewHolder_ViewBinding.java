/*
 * Connects a DemandMatchNewHouseListAdapter.ViewHolder to one inflated row. The constructor finds
 * the image, title, description and price views by id and assigns them to the holder, and unbind
 * clears all four fields.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class DemandMatchNewHouseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DemandMatchNewHouseListAdapter.ViewHolder target;

  public DemandMatchNewHouseListAdapter$ViewHolder_ViewBinding(DemandMatchNewHouseListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  public void unbind() {
    DemandMatchNewHouseListAdapter.ViewHolder target = this.target;
    // The target is taken and set to null before the fields are cleared, so a repeated unbind
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_price = null;
  }
}
