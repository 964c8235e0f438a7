/*
 * Binds the thirteen views of a broker service row onto a BrokerServiceAdapter.ViewHolder by
 * looking each one up by id, then nulls them all on unbind. Each lookup is required and
 * type-checked, so a layout that lacks one of these ids, or holds a view of another class there,
 * fails when the binding is built and names the field in its message.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FilletImageView;

public class BrokerServiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrokerServiceAdapter.ViewHolder target;

  public BrokerServiceAdapter$ViewHolder_ViewBinding(BrokerServiceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The avatar must be a FilletImageView, not a plain ImageView, or this lookup fails.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", FilletImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvIgnore = Utils.findRequiredViewAsType(source, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    target.tvDemandinfo = Utils.findRequiredViewAsType(source, R.id.tv_demandinfo, "field 'tvDemandinfo'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llytCheckAll = Utils.findRequiredViewAsType(source, R.id.llyt_check_all, "field 'llytCheckAll'", LinearLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.llytBottom = Utils.findRequiredViewAsType(source, R.id.llyt_bottom, "field 'llytBottom'", LinearLayout.class);
    target.tvServercount = Utils.findRequiredViewAsType(source, R.id.tv_servercount, "field 'tvServercount'", TextView.class);
    // Though its name suggests another layout type, the container that receives the matched house
    // views must be a LinearLayout.
    target.flytContent = Utils.findRequiredViewAsType(source, R.id.flyt_content, "field 'flytContent'", LinearLayout.class);
    target.tvHaschat = Utils.findRequiredViewAsType(source, R.id.tv_haschat, "field 'tvHaschat'", TextView.class);
  }

  @Override
  public void unbind() {
    BrokerServiceAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvCompany = null;
    target.tvIgnore = null;
    target.tvDemandinfo = null;
    target.tvContent = null;
    target.llytCheckAll = null;
    target.tvComment = null;
    target.llytBottom = null;
    target.tvServercount = null;
    target.flytContent = null;
    target.tvHaschat = null;
  }
}
