/*
 * Connects CommunityClassificationActivity's view fields and its onClick handler to the views
 * under a given root, and reverses that in unbind. The constructor looks up each required view by
 * id, casts it to the field's type, and wires the back and action buttons to target.onClick.
 * unbind then nulls those fields and detaches the listeners, and it may be called only once.
 */
package com.dortavel.dongdong.circle;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

public class CommunityClassificationActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. Null afterwards marks the binding as already
   * cleared.
   */
  private CommunityClassificationActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the
   * activity's fields have been nulled.
   */
  private View imgbtnBackView;
  private View imgbtnActionView;

  public CommunityClassificationActivity_ViewBinding(CommunityClassificationActivity target) {
    // Uses the window's decor view as the root, so each id is searched for across the whole
    // activity content.
    this(target, target.getWindow().getDecorView());
  }

  public CommunityClassificationActivity_ViewBinding(final CommunityClassificationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with a message naming the field and the method, if the id is not
    // found under the source.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching target.onClick, which
    // then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgbtn_action, "field 'imgbtnAction' and method 'onClick'");
    target.imgbtnAction = Utils.castView(view, R.id.imgbtn_action, "field 'imgbtnAction'", ImageButton.class);
    imgbtnActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pstsClassification = Utils.findRequiredViewAsType(source, R.id.psts_classification, "field 'pstsClassification'", PagerSlidingTabStrip.class);
    target.vpCommunityClassification = Utils.findRequiredViewAsType(source, R.id.vp_community_classification, "field 'vpCommunityClassification'", ViewPager.class);
    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    CommunityClassificationActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.imgbtnAction = null;
    target.pstsClassification = null;
    target.vpCommunityClassification = null;
    target.proView = null;

    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    imgbtnActionView.setOnClickListener(null);
    imgbtnActionView = null;
  }
}
