/*
 * Binds the two ListViews and the RelativeLayout of CommunityClassificationFragment by id, and
 * clears them again. findRequiredViewAsType throws if an id is missing from the layout or the view
 * has the wrong type, so the layout must contain all three.
 */
package com.dortavel.circle.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityClassificationFragment_ViewBinding<T extends CommunityClassificationFragment> implements Unbinder {
  protected T target;

  public CommunityClassificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lvParentBoard = Utils.findRequiredViewAsType(source, R.id.lv_parent_board, "field 'lvParentBoard'", ListView.class);
    target.lvChildBoard = Utils.findRequiredViewAsType(source, R.id.lv_child_board, "field 'lvChildBoard'", ListView.class);
    target.rlytCommunityClassification = Utils.findRequiredViewAsType(source, R.id.rlyt_community_classification, "field 'rlytCommunityClassification'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind is single-use: target is nulled at the end, so a second call throws. Each of the
    // fragment's view fields becomes null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvParentBoard = null;
    target.lvChildBoard = null;
    target.rlytCommunityClassification = null;

    this.target = null;
  }
}
