/*
 * Attaches TagFilterActivity's views to its fields and detaches them again. The constructor looks
 * up each id under source and writes the view into the target's package-private field. unbind
 * nulls the same twelve fields and the stored target.
 */
package com.dortavel.search.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

/**
 * Generic in T so the same binding also fills the fields of a TagFilterActivity subclass.
 */
public class TagFilterActivity_ViewBinding<T extends TagFilterActivity> implements Unbinder {
  protected T target;

  public TagFilterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout mismatch surfaces at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // The indicator bars are plain View fields, so no type check is needed, but a missing id still
    // throws.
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
    T target = this.target;
    // Because the target is cleared at the end, a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    this.target = null;
  }
}
