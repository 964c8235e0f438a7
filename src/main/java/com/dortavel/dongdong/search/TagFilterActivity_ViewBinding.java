/*
 * Assigns TagFilterActivity's bound view fields from its layout and clears them again. Each lookup
 * throws if its id is missing or the view has the wrong type, so layout mismatches fail at bind
 * time. Click handling is not set here; the activity sets its own listeners in initUI.
 */
package com.dortavel.dongdong.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class TagFilterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses the null to reject a second call.
   */
  private TagFilterActivity target;

  /**
   * Looks up views under the window's decor view, so the content view must already be set.
   */
  public TagFilterActivity_ViewBinding(TagFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TagFilterActivity_ViewBinding(TagFilterActivity target, View source) {
    this.target = target;

    // The string names the field in the error thrown when the view is missing or has the wrong
    // type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // The indicator views are plain Views and need no cast.
    target.viewIndictorAll = Utils.findRequiredView(source, R.id.view_indictor_all, "field 'viewIndictorAll'");
    target.llytAll = Utils.findRequiredViewAsType(source, R.id.llyt_all, "field 'llytAll'", LinearLayout.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
    target.viewIndictorNew = Utils.findRequiredView(source, R.id.view_indictor_new, "field 'viewIndictorNew'");
    target.llytNew = Utils.findRequiredViewAsType(source, R.id.llyt_new, "field 'llytNew'", LinearLayout.class);
    target.tvEssence = Utils.findRequiredViewAsType(source, R.id.tv_essence, "field 'tvEssence'", TextView.class);
    target.viewIndictorEssence = Utils.findRequiredView(source, R.id.view_indictor_essence, "field 'viewIndictorEssence'");
    target.llytEssence = Utils.findRequiredViewAsType(source, R.id.llyt_essence, "field 'llytEssence'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TagFilterActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any listener set in initUI
    // stays on its view.
    target.tvTitle = null;
    target.imgBack = null;
    target.tvAll = null;
    target.viewIndictorAll = null;
    target.llytAll = null;
    target.tvNew = null;
    target.viewIndictorNew = null;
    target.llytNew = null;
    target.tvEssence = null;
    target.viewIndictorEssence = null;
    target.llytEssence = null;
    target.viewpager = null;
  }
}
