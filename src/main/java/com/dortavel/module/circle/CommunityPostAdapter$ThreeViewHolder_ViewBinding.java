/*
 * Binds the text-only post holder's views into its fields and clears them on unbind: prefix, user
 * line, time, details, hot icon, counters, tag, divider and the date header. It has no photo
 * lookups, matching item_post_three, which the adapter inflates for IconType 0. ButterKnife.bind
 * in the holder's constructor finds this class by the holder's binary name plus _ViewBinding and
 * needs this exact (holder, View) constructor.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityPostAdapter$ThreeViewHolder_ViewBinding implements Unbinder {
  private CommunityPostAdapter.ThreeViewHolder target;

  public CommunityPostAdapter$ThreeViewHolder_ViewBinding(CommunityPostAdapter.ThreeViewHolder target, View source) {
    this.target = target;

    // Any id missing from source, or a view of another type, throws IllegalStateException with the
    // quoted field name. The layout and the holder fields must therefore be changed together.
    target.tvTopPrefix = Utils.findRequiredViewAsType(source, R.id.tv_top_prefix, "field 'tvTopPrefix'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserDaren = Utils.findRequiredViewAsType(source, R.id.iv_user_daren, "field 'ivUserDaren'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.ivCommunityIshot = Utils.findRequiredViewAsType(source, R.id.iv_community_ishot, "field 'ivCommunityIshot'", ImageView.class);
    target.tvCommunityBroseNumber = Utils.findRequiredViewAsType(source, R.id.tv_community_brose_number, "field 'tvCommunityBroseNumber'", TextView.class);
    target.tvCommunityCommentNumber = Utils.findRequiredViewAsType(source, R.id.tv_community_comment_number, "field 'tvCommunityCommentNumber'", TextView.class);
    target.tvCommunityHouseStyle = Utils.findRequiredViewAsType(source, R.id.tv_community_house_style, "field 'tvCommunityHouseStyle'", TextView.class);
    // Untyped lookup, since the holder stores the divider as a plain View.
    target.iv_line = Utils.findRequiredView(source, R.id.iv_line, "field 'iv_line'");
    target.tvDemandtime = Utils.findRequiredViewAsType(source, R.id.tv_demandtime, "field 'tvDemandtime'", TextView.class);
    target.llytDemandtime = Utils.findRequiredViewAsType(source, R.id.llyt_demandtime, "field 'llytDemandtime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommunityPostAdapter.ThreeViewHolder target = this.target;
    // A null target means unbind already ran. Because target is cleared before the holder's
    // fields, this check catches every repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopPrefix = null;
    target.tvUserName = null;
    target.ivUserDaren = null;
    target.tvTime = null;
    target.tvDetails = null;
    target.ivCommunityIshot = null;
    target.tvCommunityBroseNumber = null;
    target.tvCommunityCommentNumber = null;
    target.tvCommunityHouseStyle = null;
    target.iv_line = null;
    target.tvDemandtime = null;
    target.llytDemandtime = null;
  }
}
