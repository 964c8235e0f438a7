/*
 * Binds the fragment's views. The constructor finds each view by id in the source view, casts it
 * and stores it in the fragment's field. For the Next button and the four checkboxes it also
 * installs a debouncing listener that forwards to the fragment's OnClick. References to those
 * clickable views are kept so unbind can detach the listeners, null every field and mark the
 * binding cleared; a second unbind throws.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.PriceSeeKBar;

public class CustomizationFindHouseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is what marks the bindings as cleared.
   */
  private CustomizationFindHouseFragment target;

  /**
   * Held separately because unbind nulls the fragment's fields but still needs these views to
   * remove their listeners.
   */
  private View btnNextView;
  private View chkOneView;
  private View chkTwoView;
  private View chkThreeView;
  private View chkFourView;

  public CustomizationFindHouseFragment_ViewBinding(
      final CustomizationFindHouseFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the given description in its message when the id is absent or the view is not of
    // the requested type.
    target.sbPrice = Utils.findRequiredViewAsType(source, R.id.sb_price, "field 'sbPrice'", PriceSeeKBar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'OnClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to OnClick; the
    // four checkboxes below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chk_one, "field 'chkOne' and method 'OnClick'");
    target.chkOne = Utils.castView(view, R.id.chk_one, "field 'chkOne'", CheckBox.class);
    chkOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_two, "field 'chkTwo' and method 'OnClick'");
    target.chkTwo = Utils.castView(view, R.id.chk_two, "field 'chkTwo'", CheckBox.class);
    chkTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_three, "field 'chkThree' and method 'OnClick'");
    target.chkThree = Utils.castView(view, R.id.chk_three, "field 'chkThree'", CheckBox.class);
    chkThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_four, "field 'chkFour' and method 'OnClick'");
    target.chkFour = Utils.castView(view, R.id.chk_four, "field 'chkFour'", CheckBox.class);
    chkFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CustomizationFindHouseFragment target = this.target;
    // Guards against a second unbind; target is cleared first, so any repeat call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbPrice = null;
    target.btnNext = null;
    target.tvTitle = null;
    target.chkOne = null;
    target.chkTwo = null;
    target.chkThree = null;
    target.chkFour = null;

    // Removing each listener drops the listener's reference to the fragment before the view
    // reference itself is released.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    chkOneView.setOnClickListener(null);
    chkOneView = null;
    chkTwoView.setOnClickListener(null);
    chkTwoView = null;
    chkThreeView.setOnClickListener(null);
    chkThreeView = null;
    chkFourView.setOnClickListener(null);
    chkFourView = null;
  }
}
