/*
 * Looks up the views of a FindCommunityActivity layout by id, stores them in the activity's
 * fields, and sends clicks on the back, search and order views to the activity's
 * onHeadViewClicked. All binding happens in the constructor. unbind reverses it by nulling the
 * fields and detaching the three click listeners, and it may run only once. Each lookup stops at
 * bind time with an exception naming the field if the id is missing or the view has another type.
 */
package com.dortavel.dongdong.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;

public class FindCommunityActivity_ViewBinding implements Unbinder {
  private FindCommunityActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view instance.
   */
  private View ivBackView;

  private View tvSearchView;

  private View tvHouseListOrderView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set
   * before this constructor runs.
   */
  public FindCommunityActivity_ViewBinding(FindCommunityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindCommunityActivity_ViewBinding(final FindCommunityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onHeadViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All three clickable views call the same activity handler and pass along the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHeadViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onHeadViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHeadViewClicked(view);
      }
    });
    target.mSortRv = Utils.findRequiredViewAsType(source, R.id.rv_ihf_filter, "field 'mSortRv'", RecyclerView.class);
    target.rvIhcvContent = Utils.findRequiredViewAsType(source, R.id.rv_ihcv_content, "field 'rvIhcvContent'", XRecyclerView.class);
    target.ivIievEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_iiev_empty_icon, "field 'ivIievEmptyIcon'", ImageView.class);
    target.tvIievEmptyInfo = Utils.findRequiredViewAsType(source, R.id.tv_iiev_empty_info, "field 'tvIievEmptyInfo'", TextView.class);
    target.rllyIievEmpty = Utils.findRequiredViewAsType(source, R.id.rlly_iiev_empty, "field 'rllyIievEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_house_list_order, "field 'tvHouseListOrder' and method 'onHeadViewClicked'");
    // castView checks that the view found under this id is an ImageView and throws if it is not.
    target.tvHouseListOrder = Utils.castView(view, R.id.tv_house_list_order, "field 'tvHouseListOrder'", ImageView.class);
    tvHouseListOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHeadViewClicked(view);
      }
    });
    target.flytIhcvContentContainer = Utils.findRequiredViewAsType(source, R.id.flyt_ihcv_content_container, "field 'flytIhcvContentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FindCommunityActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSearch = null;
    target.mSortRv = null;
    target.rvIhcvContent = null;
    target.ivIievEmptyIcon = null;
    target.tvIievEmptyInfo = null;
    target.rllyIievEmpty = null;
    target.tvHouseListOrder = null;
    target.flytIhcvContentContainer = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvHouseListOrderView.setOnClickListener(null);
    tvHouseListOrderView = null;
  }
}
