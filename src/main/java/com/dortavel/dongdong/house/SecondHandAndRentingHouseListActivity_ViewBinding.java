/*
 * Binds views from a source view into fields of SecondHandAndRentingHouseListActivity and sends
 * clicks on three views to its onHeadViewClicked method, using Butterknife's Utils lookups and
 * DebouncingOnClickListener. The constructor needs every listed id to be present in the source.
 * unbind clears the bound fields and detaches the listeners, and may be called only once.
 */
package com.dortavel.dongdong.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class SecondHandAndRentingHouseListActivity_ViewBinding implements Unbinder {
  private SecondHandAndRentingHouseListActivity target;

  private View viewIvBack;

  private View viewTvSearch;

  private View viewTvHouseListOrder;

  public SecondHandAndRentingHouseListActivity_ViewBinding(
      SecondHandAndRentingHouseListActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public SecondHandAndRentingHouseListActivity_ViewBinding(
      final SecondHandAndRentingHouseListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onHeadViewClicked'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    // Kept so that unbind can detach the click listener later.
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeadViewClicked(clickedView);
      }
    });
    target.mSortRv = Utils.findRequiredViewAsType(source, R.id.rv_ihf_filter, "field 'mSortRv'", RecyclerView.class);
    target.mContentXRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ihcv_content, "field 'mContentXRecyclerView'", XRecyclerView.class);
    target.mDataEmptyView = Utils.findRequiredView(source, R.id.rlly_iiev_empty, "field 'mDataEmptyView'");
    target.tv_iiev_empty_info = Utils.findRequiredViewAsType(source, R.id.tv_iiev_empty_info, "field 'tv_iiev_empty_info'", TextView.class);
    // The back and order views are not stored on the target; only this binding holds them, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onHeadViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeadViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_house_list_order, "method 'onHeadViewClicked'");
    viewTvHouseListOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeadViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SecondHandAndRentingHouseListActivity target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_search = null;
    target.mSortRv = null;
    target.mContentXRecyclerView = null;
    target.mDataEmptyView = null;
    target.tv_iiev_empty_info = null;

    // Removing the listeners stops the anonymous listeners, which capture target, from calling
    // into the activity after unbinding.
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvHouseListOrder.setOnClickListener(null);
    viewTvHouseListOrder = null;
  }
}
