/*
 * Assigns SearchHouseActivity's four view fields from the layout. It sends clicks on the cancel
 * text and the trash icon to the activity's cancel method, which tells them apart by view id. The
 * two clickable views have no fields in the activity, so only this class holds them, so that
 * unbind can remove their listeners. A second unbind throws.
 */
package com.dortavel.dongdong.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchHouseActivity_ViewBinding implements Unbinder {
  private SearchHouseActivity target;

  private View tvCancelView;

  private View ivSearchHouseTrashView;

  public SearchHouseActivity_ViewBinding(SearchHouseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchHouseActivity_ViewBinding(final SearchHouseActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEidtText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEidtText'", EditText.class);
    // The field is a plain View, so no type check is made.
    target.mSearchHistoryRoot = Utils.findRequiredView(source, R.id.rl_search_history_root, "field 'mSearchHistoryRoot'");
    target.rv_search_list = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'rv_search_list'", RecyclerView.class);
    target.lv_empty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lv_empty'", LoadingView.class);
    // The description names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_house_trash, "method 'cancel'");
    ivSearchHouseTrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel(view);
      }
    });
  }

  @Override
  public void unbind() {
    SearchHouseActivity target = this.target;
    // target was nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEidtText = null;
    target.mSearchHistoryRoot = null;
    target.rv_search_list = null;
    target.lv_empty = null;

    // Removing the listeners drops the click views' references to the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivSearchHouseTrashView.setOnClickListener(null);
    ivSearchHouseTrashView = null;
  }
}
