/*
 * Fills the fields of HouseCollectAdapter.ViewHolder with views found by id in the row, and clears
 * them again on unbind. The constructor does all lookups at once, and unbind can be called only
 * once per binding.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class HouseCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HouseCollectAdapter.ViewHolder target;

  public HouseCollectAdapter$ViewHolder_ViewBinding(HouseCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view has
    // another type; the quoted field name goes into that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDemandinfo = Utils.findRequiredViewAsType(source, R.id.tv_demandinfo, "field 'tvDemandinfo'", TextView.class);
    target.llytTips = Utils.findRequiredViewAsType(source, R.id.llyt_tips, "field 'llytTips'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvUnitprice = Utils.findRequiredViewAsType(source, R.id.tv_unitprice, "field 'tvUnitprice'", TextView.class);
    target.tvPicCount = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tvPicCount'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
  }

  /**
   * Drops the holder reference first and then nulls each view field, so the views are no longer
   * held through this object.
   */
  @Override
  public void unbind() {
    HouseCollectAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
    target.tvDemandinfo = null;
    target.llytTips = null;
    target.tvPrice = null;
    target.tvUnitprice = null;
    target.tvPicCount = null;
    target.tvUnit = null;
  }
}
