/*
 * ButterKnife view binding that sets the LoadingView and XRecyclerView fields from the root view
 * by id, requiring each to exist with that type. unbind nulls both fields and the target, so
 * CommunityPostFragment must not touch them afterwards; a second unbind throws
 * IllegalStateException.
 */
package com.dortavel.fragment.circle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommunityPostFragment_ViewBinding<T extends CommunityPostFragment> implements Unbinder {
  protected T target;

  public CommunityPostFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    target.rlcyPost = Utils.findRequiredViewAsType(source, R.id.rlcy_post, "field 'rlcyPost'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.proView = null;
    target.rlcyPost = null;

    this.target = null;
  }
}
