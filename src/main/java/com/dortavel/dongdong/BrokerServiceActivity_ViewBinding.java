/*
 * Binds the views and the back-button click of BrokerServiceActivity. The constructor looks up
 * each required view from the source view and stores it in the activity's bound fields; unbind
 * clears those fields again and removes the click listener.
 */
package com.dortavel.dongdong;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class BrokerServiceActivity_ViewBinding implements Unbinder {
  private BrokerServiceActivity target;

  private View imgbtnBack;

  public BrokerServiceActivity_ViewBinding(BrokerServiceActivity target) {
    // The window's decor view is used as the root for view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public BrokerServiceActivity_ViewBinding(final BrokerServiceActivity target, View source) {
    this.target = target;

    View view;
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
    imgbtnBack = view;
    // The click goes through a debouncing listener before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BrokerServiceActivity target = this.target;
    // Unbinding works only once; a second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.tvTitle = null;
    target.xrcvList = null;

    // The listener is removed so the button no longer refers to the activity.
    imgbtnBack.setOnClickListener(null);
    imgbtnBack = null;
  }
}
