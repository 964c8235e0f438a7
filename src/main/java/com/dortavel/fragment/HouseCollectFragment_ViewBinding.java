/*
 * ButterKnife view binding for HouseCollectFragment. The constructor finds the list and the
 * loading view in the inflated root by id and assigns them to the fragment's fields, and it throws
 * if either is missing or has the wrong type. unbind nulls both fields and can only succeed once.
 */
package com.dortavel.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class HouseCollectFragment_ViewBinding implements Unbinder {
  private HouseCollectFragment target;

  public HouseCollectFragment_ViewBinding(HouseCollectFragment target, View source) {
    this.target = target;

    target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    HouseCollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclvList = null;
    target.loadView = null;
  }
}
