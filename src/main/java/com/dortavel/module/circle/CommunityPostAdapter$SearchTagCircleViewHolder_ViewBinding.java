/*
 * Binds the five views of the circle-search row (cover image, collect icon, title, description,
 * and topic and attention text) into the holder, and clears them on unbind. ButterKnife.bind in
 * the holder's constructor reaches this class through the holder's binary name plus _ViewBinding.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityPostAdapter$SearchTagCircleViewHolder_ViewBinding implements Unbinder {
  private CommunityPostAdapter.SearchTagCircleViewHolder target;

  public CommunityPostAdapter$SearchTagCircleViewHolder_ViewBinding(CommunityPostAdapter.SearchTagCircleViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order, and the first missing id stops binding with an
    // IllegalStateException.
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvTopicandattention = Utils.findRequiredViewAsType(source, R.id.tv_topicandattention, "field 'tvTopicandattention'", TextView.class);
  }

  @Override
  public void unbind() {
    CommunityPostAdapter.SearchTagCircleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind call throws rather than repeating the clear.
    this.target = null;

    target.ivCollect = null;
    target.ivPic = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvTopicandattention = null;
  }
}
