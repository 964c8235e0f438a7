/*
 * Binds the tab strip, the tab FrameLayout and the NoScrollViewPager of CommunityContainerFragment
 * by id, and clears them again. findRequiredViewAsType throws if an id is missing from the layout
 * or a view has the wrong type, so the container layout must provide all three.
 */
package com.dortavel.circle.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.circle.widget.NoScrollViewPager;
import com.dortavel.dongdong.R;
import com.dortavel.widget.smarttablayout.SmartTabLayout;

public class CommunityContainerFragment_ViewBinding<T extends CommunityContainerFragment> implements Unbinder {
  protected T target;

  public CommunityContainerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabComSmart = Utils.findRequiredViewAsType(source, R.id.tab_com_smart, "field 'tabComSmart'", SmartTabLayout.class);
    target.tabComTabContainer = Utils.findRequiredViewAsType(source, R.id.tab_com_tab_container, "field 'tabComTabContainer'", FrameLayout.class);
    target.vpComContainer = Utils.findRequiredViewAsType(source, R.id.vp_com_container, "field 'vpComContainer'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Single-use: target is nulled after the fields are cleared, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabComSmart = null;
    target.tabComTabContainer = null;
    target.vpComContainer = null;

    this.target = null;
  }
}
