/*
 * Finds seven views by id in a HouseHuxingActivity, assigns them to its fields, and forwards
 * clicks on the back button to the activity's onClick. The constructor does all the binding.
 * unbind clears the fields and the back button's listener, and a second unbind throws
 * IllegalStateException.
 */
package com.dortavel.dongdong.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class HouseHuxingActivity_ViewBinding implements Unbinder {
  private HouseHuxingActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View imgbtnBackView;

  public HouseHuxingActivity_ViewBinding(HouseHuxingActivity target) {
    // Uses the decor view, so setContentView must have run first, as it does in the activity's
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public HouseHuxingActivity_ViewBinding(final HouseHuxingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // onClick checks the id and finishes the activity for the back button.
        target.onClick(view);
      }
    });
    // Each lookup throws at bind time, quoting the field name, if the layout lacks the id or the
    // view has another type.
    target.tvAuthCancel = Utils.findRequiredViewAsType(source, R.id.tv_auth_cancel, "field 'tvAuthCancel'", FontTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.llytData = Utils.findRequiredViewAsType(source, R.id.llyt_data, "field 'llytData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HouseHuxingActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvAuthCancel = null;
    target.tvTitle = null;
    target.lvLoadView = null;
    target.tabLayout = null;
    target.vpContent = null;
    target.llytData = null;

    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
  }
}
