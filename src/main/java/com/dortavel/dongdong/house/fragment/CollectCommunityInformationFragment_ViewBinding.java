/*
 * Binds the fragment's loadView and rclvList fields to their views in the inflated layout and
 * clears them again on unbind. The fragment calls unbind in onDestroy.
 */
package com.dortavel.dongdong.house.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CollectCommunityInformationFragment_ViewBinding implements Unbinder {
  private CollectCommunityInformationFragment target;

  public CollectCommunityInformationFragment_ViewBinding(CollectCommunityInformationFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or of the wrong type; the string names the field in that
    // error.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    CollectCommunityInformationFragment target = this.target;
    // A second unbind throws, because the target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.rclvList = null;
  }
}
