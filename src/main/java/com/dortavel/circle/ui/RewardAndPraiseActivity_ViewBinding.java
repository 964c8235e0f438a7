/*
 * Binds the views of RewardAndPraiseActivity for ButterKnife. The constructor looks up the four
 * views in source, casts them into the target's fields, and wires the back button to onViewClicked
 * through a DebouncingOnClickListener. unbind clears those fields and the click listener. A second
 * unbind throws IllegalStateException.
 */
package com.dortavel.circle.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class RewardAndPraiseActivity_ViewBinding<T extends RewardAndPraiseActivity> implements Unbinder {
  protected T target;
  private View clickedView;

  public RewardAndPraiseActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source, naming the field and method from this description
    // text.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onViewClicked'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    // Kept so unbind can detach the click listener after the target field is cleared.
    clickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnBack = null;
    target.tvTitle = null;
    target.proView = null;
    target.lvList = null;

    clickedView.setOnClickListener(null);
    clickedView = null;

    this.target = null;
  }
}
