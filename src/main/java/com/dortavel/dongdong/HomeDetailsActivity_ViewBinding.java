/*
 * Binds HomeDetailsActivity's view fields from a source view and routes clicks on eight views to
 * target.onClickView through DebouncingOnClickListener. unbind undoes this once: it nulls the
 * fields, removes the click listeners and drops its own references, and a second call throws
 * IllegalStateException.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

/**
 * Binds the listing page's views; the eight clickable ones go to onClickView(view).
 */
public class HomeDetailsActivity_ViewBinding implements Unbinder {
  private HomeDetailsActivity target;
  private View imgbtnBackView;
  private View flCollectView;
  private View tvChatView;
  private View tvTellPhoneView;
  private View flBookingRoomView;
  private View tvConcatAgentView;
  private View ivHeadView;
  private View imgbtnMoreView;

  public HomeDetailsActivity_ViewBinding(HomeDetailsActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HomeDetailsActivity_ViewBinding(final HomeDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mImgbtnMore = Utils.findRequiredViewAsType(source, R.id.imgbtn_more, "field 'mImgbtnMore'", ImageButton.class);
    target.mImgbtnBack = Utils.findRequiredViewAsType(source, R.id.imgbtn_back, "field 'mImgbtnBack'", ImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", FontTextView.class);
    target.mPbWeb = Utils.findRequiredViewAsType(source, R.id.pb_web, "field 'mPbWeb'", ProgressBar.class);
    target.mWvHomeDetails = Utils.findRequiredViewAsType(source, R.id.wv_home_details, "field 'mWvHomeDetails'", WebView.class);
    target.mTvTellPhone = Utils.findRequiredViewAsType(source, R.id.tv_tell_phone, "field 'mTvTellPhone'", TextView.class);
    target.mTvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'mTvChat'", TextView.class);
    target.mLvLoading = Utils.findRequiredViewAsType(source, R.id.lv_loading, "field 'mLvLoading'", LoadingView.class);
    target.mLlytHouseDetails = Utils.findRequiredViewAsType(source, R.id.llyt_house_details, "field 'mLlytHouseDetails'", LinearLayout.class);
    target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", FilletImageView.class);
    target.mTvConcatAgent = Utils.findRequiredViewAsType(source, R.id.tv_concat_agent, "field 'mTvConcatAgent'", TextView.class);
    target.mLlytConcat = Utils.findRequiredViewAsType(source, R.id.llyt_concat, "field 'mLlytConcat'", LinearLayout.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    // imgbtn_back is looked up again for its click binding. fl_collect and fl_booking_room get
    // only a click binding and no field.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onClickView'");
    // Each clicked view is kept so unbind can remove its listener.
    imgbtnBackView = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches onClickView
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every one of the eight views calls the same method with itself, so the target has to
        // branch on the view's id.
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_collect, "method 'onClickView'");
    flCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onClickView'");
    tvChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tell_phone, "method 'onClickView'");
    tvTellPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_booking_room, "method 'onClickView'");
    flBookingRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_concat_agent, "method 'onClickView'");
    tvConcatAgentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "method 'onClickView'");
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgbtn_more, "method 'onClickView'");
    imgbtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
  }

  @Override
  public void unbind() {
    HomeDetailsActivity target = this.target;
    // The target is cleared before anything else, so a second unbind finds null and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgbtnMore = null;
    target.mImgbtnBack = null;
    target.mTvTitle = null;
    target.mPbWeb = null;
    target.mWvHomeDetails = null;
    target.mTvTellPhone = null;
    target.mTvChat = null;
    target.mLvLoading = null;
    target.mLlytHouseDetails = null;
    target.mTvCollect = null;
    target.mTvName = null;
    target.mIvHead = null;
    target.mTvConcatAgent = null;
    target.mLlytConcat = null;
    target.mTvCompany = null;

    // Removing the listeners releases the anonymous classes that hold the target activity.
    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    flCollectView.setOnClickListener(null);
    flCollectView = null;
    tvChatView.setOnClickListener(null);
    tvChatView = null;
    tvTellPhoneView.setOnClickListener(null);
    tvTellPhoneView = null;
    flBookingRoomView.setOnClickListener(null);
    flBookingRoomView = null;
    tvConcatAgentView.setOnClickListener(null);
    tvConcatAgentView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    imgbtnMoreView.setOnClickListener(null);
    imgbtnMoreView = null;
  }
}
