/*
 * Fills the fields of the single-photo post holder with views from its row layout, and empties
 * them again on unbind. ButterKnife.bind in the holder's constructor locates this class through
 * the holder's binary name followed by _ViewBinding and invokes the (holder, View) constructor.
 * Renaming the holder or changing this signature therefore breaks binding. Every field set here is
 * nulled again in unbind.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityPostAdapter$OneViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private CommunityPostAdapter.OneViewHolder target;

  public CommunityPostAdapter$OneViewHolder_ViewBinding(CommunityPostAdapter.OneViewHolder target, View source) {
    this.target = target;

    target.tvTopPrefix = Utils.findRequiredViewAsType(source, R.id.tv_top_prefix, "field 'tvTopPrefix'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserDaren = Utils.findRequiredViewAsType(source, R.id.iv_user_daren, "field 'ivUserDaren'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Looked up in the tree of item_post_one, since the adapter builds this holder from that
    // layout. A missing or differently typed view throws IllegalStateException naming the quoted
    // field.
    target.ivPhonto = Utils.findRequiredViewAsType(source, R.id.iv_phonto, "field 'ivPhonto'", ImageView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.ivCommunityIshot = Utils.findRequiredViewAsType(source, R.id.iv_community_ishot, "field 'ivCommunityIshot'", ImageView.class);
    target.tvCommunityBroseNumber = Utils.findRequiredViewAsType(source, R.id.tv_community_brose_number, "field 'tvCommunityBroseNumber'", TextView.class);
    target.tvCommunityCommentNumber = Utils.findRequiredViewAsType(source, R.id.tv_community_comment_number, "field 'tvCommunityCommentNumber'", TextView.class);
    target.tvCommunityHouseStyle = Utils.findRequiredViewAsType(source, R.id.tv_community_house_style, "field 'tvCommunityHouseStyle'", TextView.class);
    target.iv_line = Utils.findRequiredView(source, R.id.iv_line, "field 'iv_line'");
    target.tvDemandtime = Utils.findRequiredViewAsType(source, R.id.tv_demandtime, "field 'tvDemandtime'", TextView.class);
    target.llytDemandtime = Utils.findRequiredViewAsType(source, R.id.llyt_demandtime, "field 'llytDemandtime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads target and clears it before nulling the fields, so a second call finds null and throws
    // instead of silently doing nothing.
    CommunityPostAdapter.OneViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopPrefix = null;
    target.tvUserName = null;
    target.ivUserDaren = null;
    target.tvTime = null;
    target.ivPhonto = null;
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
