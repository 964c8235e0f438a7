/*
 * Connects a HomePageToolsAdapter.ViewHolder to one inflated tool row. The constructor finds the
 * icon and the tool name by id and stores them in the holder, and unbind sets both to null.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class HomePageToolsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomePageToolsAdapter.ViewHolder target;

  public HomePageToolsAdapter$ViewHolder_ViewBinding(HomePageToolsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.toolname = Utils.findRequiredViewAsType(source, R.id.toolname, "field 'toolname'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePageToolsAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, since target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.toolname = null;
  }
}
