/*
 * Connects a FreeExpertAdapter.ViewHolder to one inflated list item. The constructor looks up ten
 * views by id and stores each in the matching holder field: a section title, the avatar, the name,
 * a badge, a selection mark, a description, a jobs view, the root layout, an area line and a
 * bottom line. unbind drops every reference and marks the binding as used.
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
import com.dortavel.widget.JobsTextView;

public class FreeExpertAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FreeExpertAdapter.ViewHolder target;

  public FreeExpertAdapter$ViewHolder_ViewBinding(FreeExpertAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: if the layout lacks an id, or the view there is not of the
    // requested class, construction fails with an exception naming the field.
    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvItemTitle'", FontTextView.class);
    target.imgvClublogo = Utils.findRequiredViewAsType(source, R.id.imgv_clublogo, "field 'imgvClublogo'", FilletImageView.class);
    target.tvClubname = Utils.findRequiredViewAsType(source, R.id.tv_clubname, "field 'tvClubname'", FontTextView.class);
    target.ivDongka = Utils.findRequiredViewAsType(source, R.id.iv_dongka, "field 'ivDongka'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", FontTextView.class);
    target.jbtvJobs = Utils.findRequiredViewAsType(source, R.id.jbtv_jobs, "field 'jbtvJobs'", JobsTextView.class);
    target.rlytRootview = Utils.findRequiredViewAsType(source, R.id.rlyt_rootview, "field 'rlytRootview'", RelativeLayout.class);
    target.tvAreaInfo = Utils.findRequiredViewAsType(source, R.id.tv_area_info, "field 'tvAreaInfo'", TextView.class);
    target.ivBootomline = Utils.findRequiredViewAsType(source, R.id.iv_bootomline, "field 'ivBootomline'", ImageView.class);
  }

  @Override
  public void unbind() {
    FreeExpertAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw the exception above.
    this.target = null;

    target.tvItemTitle = null;
    target.imgvClublogo = null;
    target.tvClubname = null;
    target.ivDongka = null;
    target.ivSelect = null;
    target.tvDes = null;
    target.jbtvJobs = null;
    target.rlytRootview = null;
    target.tvAreaInfo = null;
    target.ivBootomline = null;
  }
}
