/*
 * Binds the store page's views into fields of a DongStoreActivity, wires click listeners on eight
 * of them, and undoes both in unbind. The constructor looks up every view in the given source tree
 * by id and casts each one to its field type. For each clickable view it also keeps the plain View
 * in a private field of this binder. unbind needs those private fields to remove the listeners, so
 * the constructor must have finished before unbind runs, and unbind may run only once.
 */
package com.dortavel.personalcenter.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;
import com.dortavel.widget.UserLableView;

public class DongStoreActivity_ViewBinding<T extends DongStoreActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the back button's listener after the activity's own field has been
   * cleared. The other seven View fields below do the same for their views.
   */
  private View ivBackView;

  private View ivShareView;

  private View tvMoreArtView;

  private View tvStoreMyselfView;

  private View tvStoreCodeView;

  private View llytAttentionView;

  private View llytTalkView;

  private View llytCallView;

  /**
   * Every lookup is required: Butter Knife's findRequiredView throws an IllegalStateException
   * naming the quoted field when the id is absent from source. A layout missing any of these ids
   * therefore fails here, not later through a null field.
   */
  public DongStoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    // Each clickable view is handled the same way. It is found once as a plain View, cast for the
    // activity field, kept for unbind, and given its own listener built from this binder and the
    // target. The quoted text is only used in the error message if the lookup fails.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DongStoreBackClickListener(this, target));
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onViewClick'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DongStoreShareClickListener(this, target));
    target.llyt_bar = Utils.findRequiredViewAsType(source, R.id.llyt_bar, "field 'llyt_bar'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", FilletImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.view_userlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'view_userlable'", UserLableView.class);
    target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.llyt_new_publish = Utils.findRequiredViewAsType(source, R.id.llyt_new_publish, "field 'llyt_new_publish'", LinearLayout.class);
    target.llyt_publish_list = Utils.findRequiredViewAsType(source, R.id.llyt_publish_list, "field 'llyt_publish_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_art, "field 'tv_more_art' and method 'onViewClick'");
    target.tv_more_art = Utils.castView(view, R.id.tv_more_art, "field 'tv_more_art'", TextView.class);
    tvMoreArtView = view;
    view.setOnClickListener(new DongStoreMoreArtClickListener(this, target));
    target.tab_as_top = Utils.findRequiredViewAsType(source, R.id.tab_as_top, "field 'tab_as_top'", PagerSlidingTabStrip.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    target.pro_view = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'pro_view'", LoadingView.class);
    target.llyt_store_other = Utils.findRequiredViewAsType(source, R.id.llyt_store_other, "field 'llyt_store_other'", LinearLayout.class);
    target.llyt_store_myself = Utils.findRequiredViewAsType(source, R.id.llyt_store_myself, "field 'llyt_store_myself'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_store_myself, "field 'tv_store_myself' and method 'onViewClick'");
    target.tv_store_myself = Utils.castView(view, R.id.tv_store_myself, "field 'tv_store_myself'", TextView.class);
    tvStoreMyselfView = view;
    view.setOnClickListener(new DongStoreMyselfClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_store_code, "field 'tv_store_code' and method 'onViewClick'");
    target.tv_store_code = Utils.castView(view, R.id.tv_store_code, "field 'tv_store_code'", TextView.class);
    tvStoreCodeView = view;
    view.setOnClickListener(new DongStoreCodeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.llyt_attention, "field 'llyt_attention' and method 'onViewClick'");
    target.llyt_attention = Utils.castView(view, R.id.llyt_attention, "field 'llyt_attention'", LinearLayout.class);
    llytAttentionView = view;
    view.setOnClickListener(new DongStoreAttentionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.llyt_talk, "field 'llyt_talk' and method 'onViewClick'");
    target.llyt_talk = Utils.castView(view, R.id.llyt_talk, "field 'llyt_talk'", LinearLayout.class);
    llytTalkView = view;
    view.setOnClickListener(new DongStoreTalkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.llyt_call, "field 'llyt_call' and method 'onViewClick'");
    target.llyt_call = Utils.castView(view, R.id.llyt_call, "field 'llyt_call'", LinearLayout.class);
    llytCallView = view;
    view.setOnClickListener(new DongStoreCallClickListener(this, target));
    // These last two views are bound without listeners, so this binder handles no taps on them.
    target.tv_add_attention = Utils.findRequiredViewAsType(source, R.id.tv_add_attention, "field 'tv_add_attention'", TextView.class);
    target.iv_attention = Utils.findRequiredViewAsType(source, R.id.iv_attention, "field 'iv_attention'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call. After the first call, target and the private View fields below
    // are null, so going on would throw a NullPointerException at setOnClickListener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these drops the activity's references to all 27 bound views.
    target.swipeLayout = null;
    target.app_bar = null;
    target.iv_back = null;
    target.tv_title = null;
    target.iv_share = null;
    target.llyt_bar = null;
    target.iv_head = null;
    target.tv_name = null;
    target.view_userlable = null;
    target.tv_company = null;
    target.tv_area = null;
    target.tv_detail = null;
    target.llyt_new_publish = null;
    target.llyt_publish_list = null;
    target.tv_more_art = null;
    target.tab_as_top = null;
    target.vp_content = null;
    target.pro_view = null;
    target.llyt_store_other = null;
    target.llyt_store_myself = null;
    target.tv_store_myself = null;
    target.tv_store_code = null;
    target.llyt_attention = null;
    target.llyt_talk = null;
    target.llyt_call = null;
    target.tv_add_attention = null;
    target.iv_attention = null;

    // Removing each listener cuts the link from the view to its listener, which was built with
    // this binder and the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    tvMoreArtView.setOnClickListener(null);
    tvMoreArtView = null;
    tvStoreMyselfView.setOnClickListener(null);
    tvStoreMyselfView = null;
    tvStoreCodeView.setOnClickListener(null);
    tvStoreCodeView = null;
    llytAttentionView.setOnClickListener(null);
    llytAttentionView = null;
    llytTalkView.setOnClickListener(null);
    llytTalkView = null;
    llytCallView.setOnClickListener(null);
    llytCallView = null;

    // Cleared last, so the guard at the top rejects any later call.
    this.target = null;
  }
}
