/*
 * Wires the fields that RewardAndPraiseActivity marks with @BindView to their layout views. It
 * routes clicks on the back button to onViewClicked and undoes all of this in unbind.
 */
package com.dortavel.dongdong.circle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class RewardAndPraiseActivity_ViewBinding implements Unbinder {
  private RewardAndPraiseActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back button.
   */
  private View view2131755270;

  public RewardAndPraiseActivity_ViewBinding(RewardAndPraiseActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public RewardAndPraiseActivity_ViewBinding(final RewardAndPraiseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onViewClicked'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    view2131755270 = view;
    // A DebouncingOnClickListener ignores a second click that follows the first too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    RewardAndPraiseActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.proView = null;
    target.lvList = null;

    view2131755270.setOnClickListener(null);
    view2131755270 = null;
  }
}
