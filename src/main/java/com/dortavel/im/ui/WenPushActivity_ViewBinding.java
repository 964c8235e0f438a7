/*
 * Connects WenPushActivity's annotated fields and back-button click to views in a given layout,
 * and undoes that link. The constructor looks up each required view by id, failing when one is
 * missing or has the wrong type, and wires the back button to onViewClicked through a debouncing
 * listener. unbind clears the fields and the listener and may run only once.
 */
package com.dortavel.im.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class WenPushActivity_ViewBinding implements Unbinder {
  private WenPushActivity target;

  private View backView;

  public WenPushActivity_ViewBinding(final WenPushActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rclvMessageList = Utils.findRequiredViewAsType(source, R.id.rclv_message_list, "field 'rclvMessageList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WenPushActivity target = this.target;
    // A second call throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rclvMessageList = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
