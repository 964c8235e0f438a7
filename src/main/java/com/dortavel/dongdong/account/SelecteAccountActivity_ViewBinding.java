/*
 * Binds the views and click handlers of SelecteAccountActivity. The constructor looks up each view
 * in the source view, which is the window's decor view by default, and stores it in the target's
 * fields. It also routes clicks on tv_action and imgbtn_back, through debouncing listeners, to the
 * same onViewClicked method. unbind reverses all of this and can run only once.
 */
package com.dortavel.dongdong.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class SelecteAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private SelecteAccountActivity target;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View tvActionView;
  private View imgbtnBackView;

  public SelecteAccountActivity_ViewBinding(SelecteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelecteAccountActivity_ViewBinding(final SelecteAccountActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    // The same view is both stored in tvAction and made clickable, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", FontTextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rclvAccounts = Utils.findRequiredViewAsType(source, R.id.rclv_accounts, "field 'rclvAccounts'", RecyclerView.class);
    // The back button has no field on the target, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
    imgbtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelecteAccountActivity target = this.target;
    // A second unbind call throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvAction = null;
    target.rclvAccounts = null;

    tvActionView.setOnClickListener(null);
    tvActionView = null;
    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
  }
}
