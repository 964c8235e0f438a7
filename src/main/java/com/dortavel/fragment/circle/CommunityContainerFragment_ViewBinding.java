/*
 * ButterKnife view binding for CommunityContainerFragment. The constructor looks up the tab strip
 * and the pager by id in the given root view and assigns them, failing if a required view is
 * missing or has the wrong type. unbind clears both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.dortavel.fragment.circle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.circle.NoScrollViewPager;
import com.dortavel.widget.smarttablayout.SmartTabLayout;

public class CommunityContainerFragment_ViewBinding<T extends CommunityContainerFragment> implements Unbinder {
  protected T target;

  public CommunityContainerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabComSmart = Utils.findRequiredViewAsType(source, R.id.tab_com_smart, "field 'tabComSmart'", SmartTabLayout.class);
    target.vpComContainer = Utils.findRequiredViewAsType(source, R.id.vp_com_container, "field 'vpComContainer'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabComSmart = null;
    target.vpComContainer = null;

    this.target = null;
  }
}
