/*
 * Binds CommentPostSelTagActivity's header and tag-selection views to its fields as a ButterKnife
 * Unbinder, routing back and action clicks to onClickView. Only those two views get listeners and
 * are kept in private fields. unbind nulls the activity's fields, then detaches those listeners; a
 * second call throws.
 */
package com.dortavel.dongdong.circle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

public class CommentPostSelTagActivity_ViewBinding implements Unbinder {
  private CommentPostSelTagActivity target;

  private View ivBackView;
  private View tvActionView;

  /**
   * Searches the whole window from the decor view, so the content view must be set first, or the
   * required lookups throw.
   */
  public CommentPostSelTagActivity_ViewBinding(CommentPostSelTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentPostSelTagActivity_ViewBinding(final CommentPostSelTagActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Clicks are debounced, so a quick double tap on back or done runs onClickView, and its
    // finish, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Views without handlers are only found and cast, and need no private field for unbind.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClickView'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tflyTagSelect = Utils.findRequiredViewAsType(source, R.id.tfly_tag_select, "field 'tflyTagSelect'", TagFlowLayout.class);
    target.tflyTagRepository = Utils.findRequiredViewAsType(source, R.id.tfly_tag_repository, "field 'tflyTagRepository'", TagFlowLayout.class);
    target.tvTagHint = Utils.findRequiredViewAsType(source, R.id.tv_tag_hint, "field 'tvTagHint'", TextView.class);
    target.llytLoadView = Utils.findRequiredViewAsType(source, R.id.llyt_loadview, "field 'llytLoadView'", LoadingView.class);
    target.flSelTag = Utils.findRequiredViewAsType(source, R.id.fl_sel_tag, "field 'flSelTag'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CommentPostSelTagActivity target = this.target;
    // A second unbind throws rather than clearing fields and detaching listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.tflyTagSelect = null;
    target.tflyTagRepository = null;
    target.tvTagHint = null;
    target.llytLoadView = null;
    target.flSelTag = null;

    // Detaching the click listeners removes the anonymous handlers that hold the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
  }
}
