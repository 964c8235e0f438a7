/*
 * Fills HousHuxingFragment's loadView and rclvList by ID and type from a root view, and unbind
 * sets both back to null.
 */
package com.dortavel.dongdong.house.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class HousHuxingFragment_ViewBinding implements Unbinder {
  private HousHuxingFragment target;

  public HousHuxingFragment_ViewBinding(HousHuxingFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when a view is missing or has the wrong
    // type.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    HousHuxingFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.rclvList = null;
  }
}
