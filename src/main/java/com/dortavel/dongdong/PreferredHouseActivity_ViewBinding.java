/*
 * Connects PreferredHouseActivity's annotated fields and click handler to views found under a
 * given root view. The constructor looks up each required view by id and casts the three field
 * views to their types. Clicks on the back button and the check-all text go through
 * DebouncingOnClickListener to onViewClicked. Those two views are kept in fields so that unbind
 * can detach their listeners and null the activity's fields, and unbind may run only once.
 */
package com.dortavel.dongdong;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class PreferredHouseActivity_ViewBinding implements Unbinder {
  private PreferredHouseActivity target;

  /**
   * Holds the back button so unbind can remove its listener.
   */
  private View view2131755270;

  /**
   * Holds the check-all view for the same reason.
   */
  private View view2131755852;

  public PreferredHouseActivity_ViewBinding(PreferredHouseActivity target) {
    // With only the activity given, the window's decor view is the search root, so the layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PreferredHouseActivity_ViewBinding(final PreferredHouseActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names the target field in its message, so a missing id or a view of the wrong
    // type fails with that field named.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
    view2131755270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_checkall, "method 'onViewClicked'");
    view2131755852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PreferredHouseActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.tvTitle = null;
    target.xrcvList = null;

    view2131755270.setOnClickListener(null);
    view2131755270 = null;
    view2131755852.setOnClickListener(null);
    view2131755852 = null;
  }
}
