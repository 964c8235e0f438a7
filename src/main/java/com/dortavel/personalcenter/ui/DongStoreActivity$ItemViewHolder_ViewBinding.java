/*
 * Fills the five TextView fields of a DongStoreActivity.ItemViewHolder from a row view by id, and
 * clears them again on unbind. Utils.findRequiredViewAsType looks each view up in source and casts
 * it, and the quoted field name describes it in the error raised when the id is missing.
 */
package com.dortavel.personalcenter.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class DongStoreActivity$ItemViewHolder_ViewBinding<T extends DongStoreActivity.ItemViewHolder> implements Unbinder {
  protected T target;

  public DongStoreActivity$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_house_title = Utils.findRequiredViewAsType(source, R.id.tv_house_title, "field 'tv_house_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_look_count = Utils.findRequiredViewAsType(source, R.id.tv_look_count, "field 'tv_look_count'", TextView.class);
    target.tv_reply_count = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tv_reply_count'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_house_title = null;
    target.tv_time = null;
    target.tv_look_count = null;
    target.tv_reply_count = null;
    target.tv_type = null;

    this.target = null;
  }
}
