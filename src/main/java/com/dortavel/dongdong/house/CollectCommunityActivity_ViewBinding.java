/*
 * Binds CollectCommunityActivity's annotated fields and click handler with ButterKnife. The
 * constructor looks up each required view under a source root, casts it to the field's type and
 * stores it on the target. It also wires the back button and the all-communities link to
 * target.onClick through debouncing listeners. unbind reverses this by clearing the target's
 * fields and both click listeners, and it may be called only once.
 */
package com.dortavel.dongdong.house;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class CollectCommunityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private CollectCommunityActivity target;

  /**
   * Kept so unbind can detach the click listeners from the same view objects.
   */
  private View imgbtnBackView;
  private View tvAllCommunityView;

  public CollectCommunityActivity_ViewBinding(CollectCommunityActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CollectCommunityActivity_ViewBinding(final CollectCommunityActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when this id is not found in the layout.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackView = view;
    // DebouncingOnClickListener ignores repeat clicks arriving in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.loadviewEmpty = Utils.findRequiredViewAsType(source, R.id.loadview_empty, "field 'loadviewEmpty'", LoadingView.class);
    target.rvCollectCommunity = Utils.findRequiredViewAsType(source, R.id.rv_collect_community, "field 'rvCollectCommunity'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_all_community, "field 'tvAllCommunity' and method 'onClick'");
    target.tvAllCommunity = Utils.castView(view, R.id.tv_all_community, "field 'tvAllCommunity'", TextView.class);
    tvAllCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CollectCommunityActivity target = this.target;
    // A second unbind fails immediately instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.loadviewEmpty = null;
    target.rvCollectCommunity = null;
    target.tvAllCommunity = null;

    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    tvAllCommunityView.setOnClickListener(null);
    tvAllCommunityView = null;
  }
}
