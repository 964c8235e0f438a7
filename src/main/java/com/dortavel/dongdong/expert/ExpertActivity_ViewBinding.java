/*
 * Connects ExpertActivity's six view fields to views looked up by id under a root view. Clicks on
 * the back button, action icon and search bar all go to onViewClicked through debouncing
 * listeners. The one-argument constructor uses the activity window's decor view as that root.
 * unbind clears the fields and removes the three click listeners, and it may run only once.
 */
package com.dortavel.dongdong.expert;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class ExpertActivity_ViewBinding implements Unbinder {
  private ExpertActivity target;

  /**
   * These three fields keep the clickable views so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View view2131755270;

  private View view2131755472;

  private View view2131755362;

  /**
   * Every lookup below is required, so the activity's layout must already be set when this runs.
   */
  public ExpertActivity_ViewBinding(ExpertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExpertActivity_ViewBinding(final ExpertActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onViewClicked'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    view2131755270 = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, so one
    // tap cannot trigger two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looks up the view and casts it to the field's type in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", ImageView.class);
    view2131755472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_search, "field 'llytSearch' and method 'onViewClicked'");
    target.llytSearch = Utils.castView(view, R.id.llyt_search, "field 'llytSearch'", LinearLayout.class);
    view2131755362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rclvContent = Utils.findRequiredViewAsType(source, R.id.rclv_content, "field 'rclvContent'", XRecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    ExpertActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.llytSearch = null;
    target.rclvContent = null;
    target.loadView = null;

    // Removing the listeners drops the views' references back to the activity through target.
    view2131755270.setOnClickListener(null);
    view2131755270 = null;
    view2131755472.setOnClickListener(null);
    view2131755472 = null;
    view2131755362.setOnClickListener(null);
    view2131755362 = null;
  }
}
