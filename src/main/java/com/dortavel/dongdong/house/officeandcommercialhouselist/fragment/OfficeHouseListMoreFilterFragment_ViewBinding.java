/*
 * Binds views from a filter layout to fields of OfficeHouseListMoreFilterFragment and sends their
 * clicks to its one onClick method, using the Butter Knife Utils helpers. The constructor finds
 * each required view in source and casts it into the target's field. For each clickable view it
 * also keeps a private reference and attaches a DebouncingOnClickListener that forwards to
 * target.onClick. unbind reverses this: it nulls the target's fields, removes each listener and
 * drops the held views. unbind may succeed only once, because it clears target and a second call
 * throws.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class OfficeHouseListMoreFilterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null; that null is how unbind
   * detects that the bindings were already cleared.
   */
  private OfficeHouseListMoreFilterFragment target;

  /**
   * view2131756155 and the ten other View fields each hold one view that got a click listener, so
   * unbind can remove that listener later.
   */
  private View view2131756155;

  private View view2131756156;

  private View view2131756157;

  private View view2131756270;

  private View view2131756271;

  private View view2131756272;

  private View view2131756273;

  private View view2131756274;

  private View view2131756275;

  private View view2131756165;

  private View view2131755340;

  public OfficeHouseListMoreFilterFragment_ViewBinding(final OfficeHouseListMoreFilterFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is not found under source; the
    // description string names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_common_decoration, "field 'tvCommonDecoration' and method 'onClick'");
    // castView fails with an exception when the found view is not a TextView, so a layout change
    // of view type shows up here at bind time.
    target.tvCommonDecoration = Utils.castView(view, R.id.tv_common_decoration, "field 'tvCommonDecoration'", TextView.class);
    view2131756155 = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeated clicks and calls doClick
    // only for those it lets through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every one of the eleven clickable views calls the same target.onClick, so that method
        // has to tell them apart by the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refined_decoration, "field 'tvRefinedDecoration' and method 'onClick'");
    target.tvRefinedDecoration = Utils.castView(view, R.id.tv_refined_decoration, "field 'tvRefinedDecoration'", TextView.class);
    view2131756156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_workblank, "field 'tvWorkblank' and method 'onClick'");
    target.tvWorkblank = Utils.castView(view, R.id.tv_workblank, "field 'tvWorkblank'", TextView.class);
    view2131756157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class1, "field 'tvClass1' and method 'onClick'");
    target.tvClass1 = Utils.castView(view, R.id.tv_class1, "field 'tvClass1'", TextView.class);
    view2131756270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class2, "field 'tvClass2' and method 'onClick'");
    target.tvClass2 = Utils.castView(view, R.id.tv_class2, "field 'tvClass2'", TextView.class);
    view2131756271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class3, "field 'tvClass3' and method 'onClick'");
    target.tvClass3 = Utils.castView(view, R.id.tv_class3, "field 'tvClass3'", TextView.class);
    view2131756272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pure_office_building, "field 'tvPureOfficeBuilding' and method 'onClick'");
    target.tvPureOfficeBuilding = Utils.castView(view, R.id.tv_pure_office_building, "field 'tvPureOfficeBuilding'", TextView.class);
    view2131756273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commercial_complex, "field 'tvCommercialComplex' and method 'onClick'");
    target.tvCommercialComplex = Utils.castView(view, R.id.tv_commercial_complex, "field 'tvCommercialComplex'", TextView.class);
    view2131756274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hotel_office_building, "field 'tvHotelOfficeBuilding' and method 'onClick'");
    target.tvHotelOfficeBuilding = Utils.castView(view, R.id.tv_hotel_office_building, "field 'tvHotelOfficeBuilding'", TextView.class);
    view2131756275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llTagRoot gets no click listener, so no View field is kept for it and unbind only nulls the
    // fragment's field.
    target.llTagRoot = Utils.findRequiredViewAsType(source, R.id.ll_tag_root, "field 'llTagRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clean, "field 'tvClean' and method 'onClick'");
    target.tvClean = Utils.castView(view, R.id.tv_clean, "field 'tvClean'", TextView.class);
    view2131756165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131755340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so its fields can still be cleared after this.target
    // is set to null.
    OfficeHouseListMoreFilterFragment target = this.target;
    // A second unbind, or any call after clearing, throws, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it stops holding views that belong to the layout
    // being torn down.
    target.tvCommonDecoration = null;
    target.tvRefinedDecoration = null;
    target.tvWorkblank = null;
    target.tvClass1 = null;
    target.tvClass2 = null;
    target.tvClass3 = null;
    target.tvPureOfficeBuilding = null;
    target.tvCommercialComplex = null;
    target.tvHotelOfficeBuilding = null;
    target.llTagRoot = null;
    target.tvClean = null;
    target.tvSubmit = null;

    // Listeners are removed before the references are dropped; otherwise a view that outlives the
    // fragment could still call onClick on it through the anonymous listener.
    view2131756155.setOnClickListener(null);
    view2131756155 = null;
    view2131756156.setOnClickListener(null);
    view2131756156 = null;
    view2131756157.setOnClickListener(null);
    view2131756157 = null;
    view2131756270.setOnClickListener(null);
    view2131756270 = null;
    view2131756271.setOnClickListener(null);
    view2131756271 = null;
    view2131756272.setOnClickListener(null);
    view2131756272 = null;
    view2131756273.setOnClickListener(null);
    view2131756273 = null;
    view2131756274.setOnClickListener(null);
    view2131756274 = null;
    view2131756275.setOnClickListener(null);
    view2131756275 = null;
    view2131756165.setOnClickListener(null);
    view2131756165 = null;
    view2131755340.setOnClickListener(null);
    view2131755340 = null;
  }
}
