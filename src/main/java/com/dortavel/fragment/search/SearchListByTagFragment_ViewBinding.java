/*
 * Links the tag-list fragment's three view fields to their views by id inside the given root,
 * failing if a required view is missing or of the wrong type. unbind nulls those fields and drops
 * the target.
 */
package com.dortavel.fragment.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchListByTagFragment_ViewBinding implements Unbinder {
  private SearchListByTagFragment target;

  public SearchListByTagFragment_ViewBinding(SearchListByTagFragment target, View source) {
    this.target = target;

    target.rvTagData = Utils.findRequiredViewAsType(source, R.id.rv_tag_data, "field 'rvTagData'", XRecyclerView.class);
    target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LoadingView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListByTagFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTagData = null;
    target.lvEmpty = null;
    target.tvTag = null;
  }
}
