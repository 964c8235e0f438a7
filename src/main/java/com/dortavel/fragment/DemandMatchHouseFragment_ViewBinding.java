/*
 * Binds DemandMatchHouseFragment's list and loading views by id, throwing if either is missing or
 * of the wrong type; unbind nulls both, with no click listeners involved.
 */
package com.dortavel.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class DemandMatchHouseFragment_ViewBinding implements Unbinder {
  private DemandMatchHouseFragment target;

  public DemandMatchHouseFragment_ViewBinding(DemandMatchHouseFragment target, View source) {
    this.target = target;

    target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", XRecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    DemandMatchHouseFragment target = this.target;
    // Once cleared, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrcvList = null;
    target.loadView = null;
  }
}
