/*
 * Assigns DongkaTalentActivity's seven view fields from the layout and clears them on unbind. Each
 * lookup fails with its field description when the id is missing or the view has another type. No
 * click listeners are set here, since the activity attaches its own. unbind throws if called after
 * the target has already been cleared.
 */
package com.dortavel.circle.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PagerSlidingTabStripNum;

public class DongkaTalentActivity_ViewBinding<T extends DongkaTalentActivity> implements Unbinder {
  protected T target;

  public DongkaTalentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtn_back = Utils.findRequiredViewAsType(source, R.id.imgbtn_back, "field 'imgbtn_back'", ImageButton.class);
    target.imgbtn_friend = Utils.findRequiredViewAsType(source, R.id.imgbtn_friend, "field 'imgbtn_friend'", ImageButton.class);
    target.imgbtn_search = Utils.findRequiredViewAsType(source, R.id.imgbtn_search, "field 'imgbtn_search'", ImageButton.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", FontTextView.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    target.psts_home = Utils.findRequiredViewAsType(source, R.id.psts_home, "field 'psts_home'", PagerSlidingTabStripNum.class);
    target.llyt_tab = Utils.findRequiredViewAsType(source, R.id.llyt_tab, "field 'llyt_tab'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtn_back = null;
    target.imgbtn_friend = null;
    target.imgbtn_search = null;
    target.tv_title = null;
    target.vp_content = null;
    target.psts_home = null;
    target.llyt_tab = null;

    // Cleared last because it is what the guard above checks.
    this.target = null;
  }
}
