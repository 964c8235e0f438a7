/*
 * Connects BindPhoneTipActivity to its layout. It finds the three TextViews, stores them in the
 * activity's fields, and sends clicks on the bind and cancel views to onViewClicked. Both
 * clickable views are also kept here so unbind can remove their listeners. Unbind may run once; a
 * second call throws.
 */
package com.dortavel.dongdong.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class BindPhoneTipActivity_ViewBinding implements Unbinder {
  private BindPhoneTipActivity target;

  private View tvBindView;

  private View tvCancelView;

  public BindPhoneTipActivity_ViewBinding(BindPhoneTipActivity target) {
    // The one-argument form binds against the window's decor view, so the activity's content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneTipActivity_ViewBinding(final BindPhoneTipActivity target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field \'tvMessage\'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_bind, "field \'tvBind\' and method \'onViewClicked\'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field \'tvBind\'", TextView.class);
    tvBindView = view;
    // The debouncing listener passes the clicked view itself, so onViewClicked can switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field \'tvCancel\' and method \'onViewClicked\'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field \'tvCancel\'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneTipActivity target = this.target;
    // target doubles as the bound flag. It is cleared first, so a repeated unbind is caught here
    // instead of calling into nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvBind = null;
    target.tvCancel = null;

    tvBindView.setOnClickListener(null);
    tvBindView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
