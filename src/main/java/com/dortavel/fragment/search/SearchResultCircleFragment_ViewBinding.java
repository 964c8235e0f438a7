/*
 * Looks up the circle search fragment's list and loading view by id in the source view and assigns
 * them to its fields, failing when a required view is missing or of another type. unbind clears
 * both fields and the target. Calling it again throws IllegalStateException, since the target is
 * already null.
 */
package com.dortavel.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchResultCircleFragment_ViewBinding implements Unbinder {
  private SearchResultCircleFragment target;

  public SearchResultCircleFragment_ViewBinding(SearchResultCircleFragment target, View source) {
    this.target = target;

    target.rvFsyrSearch = Utils.findRequiredViewAsType(source, R.id.rv_fsyr_search, "field 'rvFsyrSearch'", XRecyclerView.class);
    target.loadviewFsyrContent = Utils.findRequiredViewAsType(source, R.id.loadview_fsyr_content, "field 'loadviewFsyrContent'", LoadingView.class);
  }

  @Override
  public void unbind() {
    SearchResultCircleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFsyrSearch = null;
    target.loadviewFsyrContent = null;
  }
}
