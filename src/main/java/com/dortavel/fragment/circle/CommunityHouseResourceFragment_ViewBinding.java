/*
 * ButterKnife view binding that sets nsHouseResource from the root view by id and requires a
 * WebView there. unbind clears the field and the target, and calling it twice throws
 * IllegalStateException.
 */
package com.dortavel.fragment.circle;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommunityHouseResourceFragment_ViewBinding<T extends CommunityHouseResourceFragment> implements Unbinder {
  protected T target;

  public CommunityHouseResourceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.nsHouseResource = Utils.findRequiredViewAsType(source, R.id.ns_house_resource, "field 'nsHouseResource'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nsHouseResource = null;

    this.target = null;
  }
}
