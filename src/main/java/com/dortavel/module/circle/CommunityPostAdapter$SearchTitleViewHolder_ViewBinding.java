/*
 * Binds the lone title TextView of the search section-header row and clears it on unbind; the one
 * lookup throws IllegalStateException if tv_title is absent from listitem_search_user_title.
 */
package com.dortavel.module.circle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityPostAdapter$SearchTitleViewHolder_ViewBinding implements Unbinder {
  private CommunityPostAdapter.SearchTitleViewHolder target;

  public CommunityPostAdapter$SearchTitleViewHolder_ViewBinding(CommunityPostAdapter.SearchTitleViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CommunityPostAdapter.SearchTitleViewHolder target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
