/*
 * Connects CommunityHomeActivity's view fields to the layout, wires its eight clickable views to
 * click listeners, and undoes both on unbind. The constructor looks up each view by id in source.
 * It fails with the given field description when a view is missing or has the wrong type. Each
 * clickable view is also kept in its own field so unbind can remove its listener later. unbind may
 * run only once: a second call throws because target has been cleared.
 */
package com.dortavel.circle.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityHomeActivity_ViewBinding<T extends CommunityHomeActivity> implements Unbinder {
  protected T target;

  /**
   * References to the clickable views, held only so unbind can detach their listeners.
   */
  private View intelligentView;

  private View backView;

  private View searchView;

  private View collectView;

  private View shareView;

  private View toTopView;

  private View bottomCollectView;

  private View postView;

  public CommunityHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every view that needs both a typed field and a listener: findRequiredView finds
    // it, then castView checks its type.
    View view;
    // Views without a click binding need no listener, so they go straight to
    // findRequiredViewAsType.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.tvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
    // The error text names both the field and the Click method this view serves. Each listener is
    // built with this binding and the target.
    view = Utils.findRequiredView(source, R.id.rlyt_intlligent, "field 'rlytIntlligent' and method 'Click'");
    target.rlytIntlligent = Utils.castView(view, R.id.rlyt_intlligent, "field 'rlytIntlligent'", RelativeLayout.class);
    intelligentView = view;
    view.setOnClickListener(new IntelligentClickListener(this, target));
    target.rclyBottomItem = Utils.findRequiredViewAsType(source, R.id.rcly_bottom_item, "field 'rclyBottomItem'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'Click'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new BackClickListener4(this, target));
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_search, "field 'imgvSearch' and method 'Click'");
    target.imgvSearch = Utils.castView(view, R.id.imgv_search, "field 'imgvSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new SearchClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.imgv_collect, "field 'imgvCollect' and method 'Click'");
    target.imgvCollect = Utils.castView(view, R.id.imgv_collect, "field 'imgvCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new CollectClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.imgv_share, "field 'imgvShare' and method 'Click'");
    target.imgvShare = Utils.castView(view, R.id.imgv_share, "field 'imgvShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    target.rllytBar = Utils.findRequiredViewAsType(source, R.id.rllyt_bar, "field 'rllytBar'", RelativeLayout.class);
    target.tlbTop = Utils.findRequiredViewAsType(source, R.id.tlb_top, "field 'tlbTop'", Toolbar.class);
    target.ctlBar = Utils.findRequiredViewAsType(source, R.id.ctl_bar, "field 'ctlBar'", CollapsingToolbarLayout.class);
    target.ablHeader = Utils.findRequiredViewAsType(source, R.id.abl_header, "field 'ablHeader'", AppBarLayout.class);
    target.flytAcbContainer = Utils.findRequiredViewAsType(source, R.id.flyt_acb_container, "field 'flytAcbContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_to_top, "field 'ivToTop' and method 'Click'");
    target.ivToTop = Utils.castView(view, R.id.iv_to_top, "field 'ivToTop'", ImageView.class);
    toTopView = view;
    view.setOnClickListener(new ToTopClickListener(this, target));
    target.rlytTop = Utils.findRequiredViewAsType(source, R.id.rlyt_top, "field 'rlytTop'", RelativeLayout.class);
    target.rlytBottomAa = Utils.findRequiredViewAsType(source, R.id.rlyt_bottom_aa, "field 'rlytBottomAa'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_collect, "field 'btnBottomCollect' and method 'Click'");
    target.btnBottomCollect = Utils.castView(view, R.id.btn_bottom_collect, "field 'btnBottomCollect'", Button.class);
    bottomCollectView = view;
    view.setOnClickListener(new BottomCollectClickListener(this, target));
    target.rlytBottom = Utils.findRequiredViewAsType(source, R.id.rlyt_bottom, "field 'rlytBottom'", RelativeLayout.class);
    target.llytCommunityInfo = Utils.findRequiredViewAsType(source, R.id.llyt_community_info, "field 'llytCommunityInfo'", LinearLayout.class);
    // ivPost is bound under imgv_to_post, which matches the post case in the activity's Click.
    view = Utils.findRequiredView(source, R.id.imgv_to_post, "field 'ivPost' and method 'Click'");
    target.ivPost = Utils.castView(view, R.id.imgv_to_post, "field 'ivPost'", ImageView.class);
    postView = view;
    view.setOnClickListener(new PostButtonListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field, so the activity no longer holds the views after unbind.
    target.ivPicture = null;
    target.tvTitleName = null;
    target.tvTopic = null;
    target.tvAttention = null;
    target.tvPublic = null;
    target.rlytIntlligent = null;
    target.rclyBottomItem = null;
    target.imgbtnBack = null;
    target.tvTitle = null;
    target.imgvSearch = null;
    target.imgvCollect = null;
    target.imgvShare = null;
    target.rllytBar = null;
    target.tlbTop = null;
    target.ctlBar = null;
    target.ablHeader = null;
    target.flytAcbContainer = null;
    target.ivToTop = null;
    target.rlytTop = null;
    target.rlytBottomAa = null;
    target.btnBottomCollect = null;
    target.rlytBottom = null;
    target.llytCommunityInfo = null;
    target.ivPost = null;

    // Removing each listener drops the view's link to a listener that was built with the target.
    intelligentView.setOnClickListener(null);
    intelligentView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    toTopView.setOnClickListener(null);
    toTopView = null;
    bottomCollectView.setOnClickListener(null);
    bottomCollectView = null;
    postView.setOnClickListener(null);
    postView = null;

    // Cleared last because it is the marker the guard above checks.
    this.target = null;
  }
}
