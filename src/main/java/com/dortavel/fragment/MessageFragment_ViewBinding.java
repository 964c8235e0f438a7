/*
 * ButterKnife view binding for MessageFragment. The constructor finds each required view in the
 * inflated root by id and assigns it to the fragment's field, and it throws if any id is absent or
 * the view has the wrong type. The customer-service button also gets a click listener that
 * forwards to onViewClicked. unbind can run only once: it clears target first, nulls all six view
 * fields, then detaches that listener.
 */
package com.dortavel.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept apart from target.imgbtnCustomer because unbind nulls that field before it removes the
   * listener.
   */
  private View customerServiceView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    target.tabAsTop = Utils.findRequiredViewAsType(source, R.id.tab_as_top, "field 'tabAsTop'", PagerSlidingTabStrip.class);
    target.tabContainer = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tabContainer'", FrameLayout.class);
    target.vpMessage = Utils.findRequiredViewAsType(source, R.id.vp_message, "field 'vpMessage'", ViewPager.class);
    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgbtn_customer_service_center, "field 'imgbtnCustomer' and method 'onViewClicked'");
    target.imgbtnCustomer = Utils.castView(view, R.id.imgbtn_customer_service_center, "field 'imgbtnCustomer'", ImageButton.class);
    customerServiceView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rlytCustom = Utils.findRequiredViewAsType(source, R.id.rlyt_custom, "field 'rlytCustom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabAsTop = null;
    target.tabContainer = null;
    target.vpMessage = null;
    target.proView = null;
    target.imgbtnCustomer = null;
    target.rlytCustom = null;

    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
  }
}
