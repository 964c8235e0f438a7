/*
 * Links the fragment's three view fields to their views in the inflated layout by id, checking
 * each type, and clears them again on unbind. After unbind the fields are null, which is why the
 * fragment's transition code checks them.
 */
package com.dortavel.fragment.circle;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityClassificationFragment_ViewBinding implements Unbinder {
  private CommunityClassificationFragment target;

  public CommunityClassificationFragment_ViewBinding(CommunityClassificationFragment target,
      View source) {
    this.target = target;

    target.lvParentBoard = Utils.findRequiredViewAsType(source, R.id.lv_parent_board, "field 'lvParentBoard'", ListView.class);
    target.lvChildBoard = Utils.findRequiredViewAsType(source, R.id.lv_child_board, "field 'lvChildBoard'", ListView.class);
    target.rlytCommunityClassification = Utils.findRequiredViewAsType(source, R.id.rlyt_community_classification, "field 'rlytCommunityClassification'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommunityClassificationFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvParentBoard = null;
    target.lvChildBoard = null;
    target.rlytCommunityClassification = null;
  }
}
