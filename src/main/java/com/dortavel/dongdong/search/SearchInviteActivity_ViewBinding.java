/*
 * Assigns SearchInviteActivity's bound view fields from its layout and wires the search box, the
 * clear icon and the cancel text to the activity's click methods. The one-argument constructor
 * looks up views in the window's decor view. unbind clears the fields and listeners and may run
 * only once.
 */
package com.dortavel.dongdong.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.smarttablayout.SmartTabLayout;

public class SearchInviteActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses the null to reject a second call.
   */
  private SearchInviteActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View searchEdtView;
  private View cleanView;
  private View cancelView;

  public SearchInviteActivity_ViewBinding(SearchInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchInviteActivity_ViewBinding(final SearchInviteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, so a missing view fails at bind
    // time; the string names the field and method for the error message.
    view = Utils.findRequiredView(source, R.id.edt_ihsl_search, "field 'mSearchEdt' and method 'onEditClick'");
    target.mSearchEdt = Utils.castView(view, R.id.edt_ihsl_search, "field 'mSearchEdt'", EditText.class);
    searchEdtView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ihsl_clean, "field 'mSearchCleanIv' and method 'onEdtCleanClick'");
    target.mSearchCleanIv = Utils.castView(view, R.id.iv_ihsl_clean, "field 'mSearchCleanIv'", ImageView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEdtCleanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ihsl_cancle, "field 'mSearchCancelTv' and method 'onCancleClick'");
    target.mSearchCancelTv = Utils.castView(view, R.id.tv_ihsl_cancle, "field 'mSearchCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancleClick();
      }
    });
    // The remaining views take no clicks and are only looked up and cast to their field types.
    target.mSmartTab = Utils.findRequiredViewAsType(source, R.id.tab_asi_smart, "field 'mSmartTab'", SmartTabLayout.class);
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.tab_asi_top_container, "field 'mTopContainer'", FrameLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_asi_container, "field 'mPager'", ViewPager.class);
    target.mContainerFlyt = Utils.findRequiredViewAsType(source, R.id.flyt_asi_search_result_container, "field 'mContainerFlyt'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SearchInviteActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdt = null;
    target.mSearchCleanIv = null;
    target.mSearchCancelTv = null;
    target.mSmartTab = null;
    target.mTopContainer = null;
    target.mPager = null;
    target.mContainerFlyt = null;

    // Listeners are removed so the views no longer refer back to the activity.
    searchEdtView.setOnClickListener(null);
    searchEdtView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
