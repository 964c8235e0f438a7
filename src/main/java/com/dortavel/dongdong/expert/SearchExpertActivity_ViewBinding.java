/*
 * Connects SearchExpertActivity's annotated fields and its click method to the views in the
 * activity's layout, and releases them again. The constructor looks up each view by id under a
 * source view, casts it to the field's type and assigns it. Four of these views also get a click
 * listener that forwards to onViewClicked. The view references kept in the fields exist so that
 * unbind can detach those listeners, and unbind may run only once.
 */
package com.dortavel.dongdong.expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchExpertActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as released.
   */
  private SearchExpertActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on these views.
   */
  private View etSearchView;
  private View ivClearView;
  private View tvCancleView;
  private View ivHistoryView;

  public SearchExpertActivity_ViewBinding(SearchExpertActivity target) {
    // Uses the activity window's decor view as the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public SearchExpertActivity_ViewBinding(final SearchExpertActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onViewClicked'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    etSearchView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_history, "field 'ivHistory' and method 'onViewClicked'");
    target.ivHistory = Utils.castView(view, R.id.iv_history, "field 'ivHistory'", ImageView.class);
    ivHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views are bound without listeners; findRequiredViewAsType checks the type as it
    // assigns.
    target.tvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'tvHistoryTitle'", TextView.class);
    target.vgFshkwHistory = Utils.findRequiredViewAsType(source, R.id.vg_fshkw_history, "field 'vgFshkwHistory'", RelativeLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.rclvContent = Utils.findRequiredViewAsType(source, R.id.rclv_content, "field 'rclvContent'", XRecyclerView.class);
    target.flytHistory = Utils.findRequiredViewAsType(source, R.id.flyt_history, "field 'flytHistory'", FrameLayout.class);
    target.flytContent = Utils.findRequiredViewAsType(source, R.id.flyt_content, "field 'flytContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SearchExpertActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClear = null;
    target.tvCancle = null;
    target.ivHistory = null;
    target.tvHistoryTitle = null;
    target.vgFshkwHistory = null;
    target.rvHistory = null;
    target.loadView = null;
    target.rclvContent = null;
    target.flytHistory = null;
    target.flytContent = null;

    // Removes the listeners so the views no longer call back into the activity.
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
    ivHistoryView.setOnClickListener(null);
    ivHistoryView = null;
  }
}
