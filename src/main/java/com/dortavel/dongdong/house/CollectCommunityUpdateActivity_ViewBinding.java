/*
 * Connects CollectCommunityUpdateActivity's view fields and its click handler to views found by id
 * in its window. The constructor looks up each id, casts the view to the field's type and stores
 * it in the activity. It also hooks the back button and the action text to the activity's onClick
 * through DebouncingOnClickListener. unbind reverses all of this once by nulling the fields and
 * removing both listeners.
 */
package com.dortavel.dongdong.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class CollectCommunityUpdateActivity_ViewBinding implements Unbinder {
  private CollectCommunityUpdateActivity target;

  private View imgbtnBackView;

  private View tvActionView;

  public CollectCommunityUpdateActivity_ViewBinding(CollectCommunityUpdateActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CollectCommunityUpdateActivity_ViewBinding(final CollectCommunityUpdateActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in this text, if the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    // Kept so that unbind can remove this listener later.
    imgbtnBackView = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has been re-enabled,
    // so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvAuthCancel = Utils.findRequiredViewAsType(source, R.id.tv_auth_cancel, "field 'tvAuthCancel'", FontTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClick'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", FontTextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CollectCommunityUpdateActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvAuthCancel = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.tabLayout = null;
    target.vpContent = null;

    // Removing the listeners lets the views drop their references to the activity.
    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
  }
}
