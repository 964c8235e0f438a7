/*
 * Connects a MessageButtonAdapter.ViewHolder to its icon and name views by id. Construction fails
 * if either view is missing or has the wrong type, and unbind nulls both fields again.
 */
package com.dortavel.im.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class MessageButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageButtonAdapter.ViewHolder target;

  public MessageButtonAdapter$ViewHolder_ViewBinding(MessageButtonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageButtonAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
