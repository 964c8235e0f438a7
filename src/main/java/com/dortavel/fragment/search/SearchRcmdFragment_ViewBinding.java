/*
 * Binds the recommend fragment's list and loading view to their ids within the source view,
 * failing when either is missing or of another type. unbind nulls both fields and throws
 * IllegalStateException if it is called twice.
 */
package com.dortavel.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchRcmdFragment_ViewBinding implements Unbinder {
  private SearchRcmdFragment target;

  public SearchRcmdFragment_ViewBinding(SearchRcmdFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_fsr_content, "field 'mRv'", XRecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_fsr_loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    SearchRcmdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mLoadingView = null;
  }
}
