/*
 * Wires the views of the CommunityHomeActivity layout into the activity's fields and sends clicks
 * on eight of them to the activity's single Click(View) handler. The constructor looks up each
 * view by id under a root view, which is the window's decor view by default, and stores it on the
 * target. For each clickable view it also keeps the view in a field of its own so the listener can
 * be removed later. unbind() reverses this: it nulls every view field on the activity, then
 * detaches each listener and drops the stored view. It may run only once per instance.
 */
package com.dortavel.dongdong.circle;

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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityHomeActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can reach the activity. unbind() sets it to null, and that null is how a
   * second unbind() call is detected.
   */
  private CommunityHomeActivity target;

  /**
   * Each *Click field keeps the untyped view that received a listener. It is separate from the
   * typed field on the activity, so unbind() can still clear the listener after the activity's own
   * fields are nulled.
   */
  private View rlytIntlligentClick;
  private View imgbtnBackClick;
  private View imgvSearchClick;
  private View imgvCollectClick;
  private View imgvShareClick;
  private View ivToTopClick;
  private View btnBottomCollectClick;
  private View ivPostClick;

  public CommunityHomeActivity_ViewBinding(CommunityHomeActivity target) {
    // Binding against the decor view lets ids anywhere in the activity's window be found,
    // including those inside the toolbar and app bar.
    this(target, target.getWindow().getDecorView());
  }

  public CommunityHomeActivity_ViewBinding(final CommunityHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different class. The quoted text names the field in that message.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.tvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
    // Clickable views take two steps. findRequiredView fetches the untyped view, whose reference
    // is kept for the listener, and castView then checks its type before it is assigned to the
    // activity field.
    view = Utils.findRequiredView(source, R.id.rlyt_intlligent, "field 'rlytIntlligent' and method 'Click'");
    target.rlytIntlligent = Utils.castView(view, R.id.rlyt_intlligent, "field 'rlytIntlligent'", RelativeLayout.class);
    rlytIntlligentClick = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been handled. Every clickable view here forwards to the same Click method, which
    // must tell the views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.rclyBottomItem = Utils.findRequiredViewAsType(source, R.id.rcly_bottom_item, "field 'rclyBottomItem'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'Click'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_search, "field 'imgvSearch' and method 'Click'");
    target.imgvSearch = Utils.castView(view, R.id.imgv_search, "field 'imgvSearch'", ImageView.class);
    imgvSearchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_collect, "field 'imgvCollect' and method 'Click'");
    target.imgvCollect = Utils.castView(view, R.id.imgv_collect, "field 'imgvCollect'", ImageView.class);
    imgvCollectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_share, "field 'imgvShare' and method 'Click'");
    target.imgvShare = Utils.castView(view, R.id.imgv_share, "field 'imgvShare'", ImageView.class);
    imgvShareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    // These toolbar and app bar views are only looked up; none of them gets a listener here.
    target.rllytBar = Utils.findRequiredViewAsType(source, R.id.rllyt_bar, "field 'rllytBar'", RelativeLayout.class);
    target.tlbTop = Utils.findRequiredViewAsType(source, R.id.tlb_top, "field 'tlbTop'", Toolbar.class);
    target.ctlBar = Utils.findRequiredViewAsType(source, R.id.ctl_bar, "field 'ctlBar'", CollapsingToolbarLayout.class);
    target.ablHeader = Utils.findRequiredViewAsType(source, R.id.abl_header, "field 'ablHeader'", AppBarLayout.class);
    target.flytAcbContainer = Utils.findRequiredViewAsType(source, R.id.flyt_acb_container, "field 'flytAcbContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_to_top, "field 'ivToTop' and method 'Click'");
    target.ivToTop = Utils.castView(view, R.id.iv_to_top, "field 'ivToTop'", ImageView.class);
    ivToTopClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.rlytTop = Utils.findRequiredViewAsType(source, R.id.rlyt_top, "field 'rlytTop'", RelativeLayout.class);
    // Plain lookups like this one still fail at bind time if the layout lacks the id, so removing
    // a view from the layout requires removing its field binding too.
    target.rlytBottomAa = Utils.findRequiredViewAsType(source, R.id.rlyt_bottom_aa, "field 'rlytBottomAa'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_collect, "field 'btnBottomCollect' and method 'Click'");
    target.btnBottomCollect = Utils.castView(view, R.id.btn_bottom_collect, "field 'btnBottomCollect'", Button.class);
    btnBottomCollectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.rlytBottom = Utils.findRequiredViewAsType(source, R.id.rlyt_bottom, "field 'rlytBottom'", RelativeLayout.class);
    target.llytCommunityInfo = Utils.findRequiredViewAsType(source, R.id.llyt_community_info, "field 'llytCommunityInfo'", LinearLayout.class);
    // The field is ivPost, but the layout id is imgv_to_post; the id, not the field name, decides
    // which view is bound.
    view = Utils.findRequiredView(source, R.id.imgv_to_post, "field 'ivPost' and method 'Click'");
    target.ivPost = Utils.castView(view, R.id.imgv_to_post, "field 'ivPost'", ImageView.class);
    ivPostClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityHomeActivity target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any field is touched, so this binder counts as used from
    // this point on.
    this.target = null;

    // After this, every bound view field on the activity reads null, so activity code that runs
    // after unbind must not use them.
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

    // Listeners are removed through the stored views because the activity's own fields were just
    // nulled. Removing them also ends each anonymous listener's reference to the target.
    rlytIntlligentClick.setOnClickListener(null);
    rlytIntlligentClick = null;
    imgbtnBackClick.setOnClickListener(null);
    imgbtnBackClick = null;
    imgvSearchClick.setOnClickListener(null);
    imgvSearchClick = null;
    imgvCollectClick.setOnClickListener(null);
    imgvCollectClick = null;
    imgvShareClick.setOnClickListener(null);
    imgvShareClick = null;
    ivToTopClick.setOnClickListener(null);
    ivToTopClick = null;
    btnBottomCollectClick.setOnClickListener(null);
    btnBottomCollectClick = null;
    ivPostClick.setOnClickListener(null);
    ivPostClick = null;
  }
}
