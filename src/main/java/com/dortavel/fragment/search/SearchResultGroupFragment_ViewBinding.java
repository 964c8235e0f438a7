/*
 * Connects SearchResultGroupFragment's two view fields to views in its layout. It finds them when
 * constructed and clears them on unbind().
 */
package com.dortavel.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchResultGroupFragment_ViewBinding implements Unbinder {
  private SearchResultGroupFragment target;

  public SearchResultGroupFragment_ViewBinding(SearchResultGroupFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or has a different type.
    target.rclvGroups = Utils.findRequiredViewAsType(source, R.id.rclv_groups, "field 'rclvGroups'", XRecyclerView.class);
    target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LoadingView.class);
  }

  @Override
  public void unbind() {
    SearchResultGroupFragment target = this.target;
    // A second unbind() fails, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclvGroups = null;
    target.lvEmpty = null;
  }
}
