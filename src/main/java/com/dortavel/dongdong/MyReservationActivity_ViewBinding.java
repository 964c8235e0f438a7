/*
 * Connects MyReservationActivity's views and clicks for ButterKnife. Each required view is found
 * in source, which is the window's decor view when only the activity is given, cast to its field
 * type and stored in the target. The back button and the action text get click listeners that
 * forward to onViewClicked. unbind reverses this by nulling the fields and listeners, and a second
 * call throws.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.widget.LoadingView;

public class MyReservationActivity_ViewBinding implements Unbinder {
  /**
   * A null value after unbind marks the bindings as cleared.
   */
  private MyReservationActivity target;

  /**
   * Kept apart from the target fields so that unbind can still remove the click listeners after
   * those fields are nulled.
   */
  private View imgbtnBackView;
  private View tvActionView;

  public MyReservationActivity_ViewBinding(MyReservationActivity target) {
    // Uses the window's decor view as the search root, so it only finds views after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  public MyReservationActivity_ViewBinding(final MyReservationActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onViewClicked'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackView = view;
    // The debouncing listener filters out bursts of clicks arriving together before passing the
    // clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyReservationActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.proView = null;
    target.lvList = null;
    target.tvAction = null;

    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
  }
}
