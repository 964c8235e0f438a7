/*
 * Butter Knife-style binder for the activity. The constructor looks up each view under a root view
 * and stores the title text and the list in the activity's fields. It routes clicks on the back
 * button, the ignore row and the chat text to the single target.onViewClicked, which tells them
 * apart by the view passed in. The three clickable views are kept here so unbind can detach their
 * listeners. unbind works once, and a second call throws.
 */
package com.dortavel.dongdong;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.widget.FontTextView;

/**
 * Binds the views and the back, ignore and chat clicks for BrokerServiceListActivity.
 */
public class BrokerServiceListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the "already unbound" marker.
   */
  private BrokerServiceListActivity target;

  private View imgbtnBack;

  private View llytIgnore;

  private View tvChatWith;

  public BrokerServiceListActivity_ViewBinding(BrokerServiceListActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BrokerServiceListActivity_ViewBinding(final BrokerServiceListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text only names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.xrcvList = Utils.findRequiredViewAsType(source, R.id.xrcv_list, "field 'xrcvList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
    imgbtnBack = view;
    // The debouncing listener drops a second tap that lands while the first is still being
    // handled. A fast double tap on back therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_ignore, "method 'onViewClicked'");
    llytIgnore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_with, "method 'onViewClicked'");
    tvChatWith = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrokerServiceListActivity target = this.target;
    // The target is cleared before anything else. A repeated unbind then fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.xrcvList = null;

    // The anonymous listeners capture the activity. Removing them drops those references along
    // with the stored views.
    imgbtnBack.setOnClickListener(null);
    imgbtnBack = null;
    llytIgnore.setOnClickListener(null);
    llytIgnore = null;
    tvChatWith.setOnClickListener(null);
    tvChatWith = null;
  }
}
