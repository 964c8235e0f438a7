/*
 * Wires the more-filter fragment's layout into its fields and sends every tap in that panel to the
 * fragment's single onClick(View). The constructor looks up each view by id in the given source
 * view and stores it on the target. For each clickable view it also keeps its own reference, so
 * unbind() can later remove the listener. unbind() reverses the work: it nulls the target's view
 * fields, clears each stored view's listener, then drops the target. It may run only once per
 * binding.
 */
package com.dortavel.house.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

/**
 * Implements ButterKnife's Unbinder; T is bounded by the fragment type so the constructor can
 * write the fragment's package-visible view fields and call its onClick directly.
 */
public class HouseListMoreFilterFragment_ViewBinding<T extends HouseListMoreFilterFragment> implements Unbinder {
  /**
   * Held until unbind(), which also uses it as the already-cleared flag: once it is null, a second
   * unbind() throws.
   */
  protected T target;

  /**
   * There is one such field per view that gets a click listener, 29 in all. They exist so unbind()
   * can reach every view whose listener must be removed, including tv_clean and tv_submit, which
   * the fragment has no field for.
   */
  private View viewTvRentingEntire;

  private View viewTvRentingJoint;

  private View viewTvCommonDecoration;

  private View viewTvRefinedDecoration;

  private View viewTvWorkblank;

  private View viewTvEast;

  private View viewTvSouth;

  private View viewTvWest;

  private View viewTvNorth;

  private View viewTvSoutheast;

  private View viewTvSouthwest;

  private View viewTvNorthwest;

  private View viewTvNortheast;

  private View viewTvNorthsouthconnect;

  private View viewTvEastwestconnect;

  private View viewTvMetro;

  private View viewTvDegreehouse;

  private View viewFull2years;

  private View viewFull5years;

  private View viewTvRedBook;

  private View viewTvUniquehouse;

  private View viewTvMetroRenting;

  private View viewTvDirectlyAt;

  private View viewTvAnytimeSee;

  private View viewTvElevatorHouse;

  private View viewTvMultiFloorHouse;

  private View viewTvVilla;

  private View viewTvClean;

  private View viewTvSubmit;

  /**
   * source is the view tree searched for each id. target is captured by every anonymous listener
   * below, which is why it is final.
   */
  public HouseListMoreFilterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the quoted field, if the id is absent
    // from source. A layout missing any of these views therefore fails here at bind time rather
    // than later with a null field. Layout roots such as this one are stored without a listener.
    target.ll_tag_root = Utils.findRequiredView(source, R.id.ll_tag_root, "field 'll_tag_root'");
    target.ll_renting_root = Utils.findRequiredView(source, R.id.ll_renting_root, "field 'll_renting_root'");
    target.ll_renting_root_linea = Utils.findRequiredView(source, R.id.ll_renting_root_linea, "field 'll_renting_root_linea'");
    // Each clickable view takes the same three steps: store it on the target, keep a private copy
    // for unbind(), then attach a debouncing listener.
    view = Utils.findRequiredView(source, R.id.tv_renting_entire, "field 'tv_renting_entire' and method 'onClick'");
    target.tv_renting_entire = view;
    viewTvRentingEntire = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
    // click's posted re-enable has run, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same target.onClick, so the fragment must tell the views
        // apart by the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renting_joint, "field 'tv_renting_joint' and method 'onClick'");
    target.tv_renting_joint = view;
    viewTvRentingJoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_common_decoration, "field 'tv_common_decoration' and method 'onClick'");
    target.tv_common_decoration = view;
    viewTvCommonDecoration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refined_decoration, "field 'tv_refined_decoration' and method 'onClick'");
    target.tv_refined_decoration = view;
    viewTvRefinedDecoration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_workblank, "field 'tv_workblank' and method 'onClick'");
    target.tv_workblank = view;
    viewTvWorkblank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here to tv_eastwestconnect the bindings follow the same pattern and differ only in id
    // and field name.
    view = Utils.findRequiredView(source, R.id.tv_east, "field 'tv_east' and method 'onClick'");
    target.tv_east = view;
    viewTvEast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_south, "field 'tv_south' and method 'onClick'");
    target.tv_south = view;
    viewTvSouth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_west, "field 'tv_west' and method 'onClick'");
    target.tv_west = view;
    viewTvWest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_north, "field 'tv_north' and method 'onClick'");
    target.tv_north = view;
    viewTvNorth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_southeast, "field 'tv_southeast' and method 'onClick'");
    target.tv_southeast = view;
    viewTvSoutheast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_southwest, "field 'tv_southwest' and method 'onClick'");
    target.tv_southwest = view;
    viewTvSouthwest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_northwest, "field 'tv_northwest' and method 'onClick'");
    target.tv_northwest = view;
    viewTvNorthwest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_northeast, "field 'tv_northeast' and method 'onClick'");
    target.tv_northeast = view;
    viewTvNortheast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_northsouthconnect, "field 'tv_northsouthconnect' and method 'onClick'");
    target.tv_northsouthconnect = view;
    viewTvNorthsouthconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eastwestconnect, "field 'tv_eastwestconnect' and method 'onClick'");
    target.tv_eastwestconnect = view;
    viewTvEastwestconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Container for the next group of tags. It is bound with no listener and is nulled in unbind()
    // like the other roots.
    target.ll_feature_secondhand_root = Utils.findRequiredView(source, R.id.ll_feature_secondhand_root, "field 'll_feature_secondhand_root'");
    view = Utils.findRequiredView(source, R.id.tv_metro, "field 'tv_metro' and method 'onClick'");
    target.tv_metro = view;
    viewTvMetro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_degreehouse, "field 'tv_degreehouse' and method 'onClick'");
    target.tv_degreehouse = view;
    viewTvDegreehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field names here lack the tv_ prefix, but the binding steps are unchanged.
    view = Utils.findRequiredView(source, R.id.full2years, "field 'full2years' and method 'onClick'");
    target.full2years = view;
    viewFull2years = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.full5years, "field 'full5years' and method 'onClick'");
    target.full5years = view;
    viewFull5years = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red_book, "field 'tv_red_book' and method 'onClick'");
    target.tv_red_book = view;
    viewTvRedBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_uniquehouse, "field 'tv_uniquehouse' and method 'onClick'");
    target.tv_uniquehouse = view;
    viewTvUniquehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Container for the tags that follow. Like the other roots, it gets no click handler.
    target.ll_feature_renting_root = Utils.findRequiredView(source, R.id.ll_feature_renting_root, "field 'll_feature_renting_root'");
    view = Utils.findRequiredView(source, R.id.tv_metro_renting, "field 'tv_metro_renting' and method 'onClick'");
    target.tv_metro_renting = view;
    viewTvMetroRenting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_directly_at, "field 'tv_directly_at' and method 'onClick'");
    target.tv_directly_at = view;
    viewTvDirectlyAt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_anytime_see, "field 'tv_anytime_see' and method 'onClick'");
    target.tv_anytime_see = view;
    viewTvAnytimeSee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_elevator_house, "field 'tv_elevator_house' and method 'onClick'");
    target.tv_elevator_house = view;
    viewTvElevatorHouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_multi_floor_house, "field 'tv_multi_floor_house' and method 'onClick'");
    target.tv_multi_floor_house = view;
    viewTvMultiFloorHouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_villa, "field 'tv_villa' and method 'onClick'");
    target.tv_villa = view;
    viewTvVilla = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click: the description names no field and nothing is written to the
    // target, so unbind() can reach this view only through viewTvClean.
    view = Utils.findRequiredView(source, R.id.tv_clean, "method 'onClick'");
    viewTvClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with tv_clean, the fragment receives this view's tap through onClick but holds no
    // reference to the view.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call this once per binding. Afterwards the fragment's view fields read null and none of the
   * bound views calls back into it.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // this.target is nulled as the very last step, so it doubles as the guard; a second call fails
    // here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all 32 view fields on the fragment, the 27 clickable views plus the 5 layout roots,
    // so code that runs after unbind() sees null rather than a stale view.
    target.ll_tag_root = null;
    target.ll_renting_root = null;
    target.ll_renting_root_linea = null;
    target.tv_renting_entire = null;
    target.tv_renting_joint = null;
    target.tv_common_decoration = null;
    target.tv_refined_decoration = null;
    target.tv_workblank = null;
    target.tv_east = null;
    target.tv_south = null;
    target.tv_west = null;
    target.tv_north = null;
    target.tv_southeast = null;
    target.tv_southwest = null;
    target.tv_northwest = null;
    target.tv_northeast = null;
    target.tv_northsouthconnect = null;
    target.tv_eastwestconnect = null;
    target.ll_feature_secondhand_root = null;
    target.tv_metro = null;
    target.tv_degreehouse = null;
    target.full2years = null;
    target.full5years = null;
    target.tv_red_book = null;
    target.tv_uniquehouse = null;
    target.ll_feature_renting_root = null;
    target.tv_metro_renting = null;
    target.tv_directly_at = null;
    target.tv_anytime_see = null;
    target.tv_elevator_house = null;
    target.tv_multi_floor_house = null;
    target.tv_villa = null;

    // Removing each listener breaks the link from the view back to the anonymous class that holds
    // target. Each pair clears the listener before nulling the field, because the field is the
    // only handle this class has on the view.
    viewTvRentingEntire.setOnClickListener(null);
    viewTvRentingEntire = null;
    viewTvRentingJoint.setOnClickListener(null);
    viewTvRentingJoint = null;
    viewTvCommonDecoration.setOnClickListener(null);
    viewTvCommonDecoration = null;
    viewTvRefinedDecoration.setOnClickListener(null);
    viewTvRefinedDecoration = null;
    viewTvWorkblank.setOnClickListener(null);
    viewTvWorkblank = null;
    viewTvEast.setOnClickListener(null);
    viewTvEast = null;
    viewTvSouth.setOnClickListener(null);
    viewTvSouth = null;
    viewTvWest.setOnClickListener(null);
    viewTvWest = null;
    viewTvNorth.setOnClickListener(null);
    viewTvNorth = null;
    viewTvSoutheast.setOnClickListener(null);
    viewTvSoutheast = null;
    viewTvSouthwest.setOnClickListener(null);
    viewTvSouthwest = null;
    viewTvNorthwest.setOnClickListener(null);
    viewTvNorthwest = null;
    viewTvNortheast.setOnClickListener(null);
    viewTvNortheast = null;
    viewTvNorthsouthconnect.setOnClickListener(null);
    viewTvNorthsouthconnect = null;
    viewTvEastwestconnect.setOnClickListener(null);
    viewTvEastwestconnect = null;
    viewTvMetro.setOnClickListener(null);
    viewTvMetro = null;
    viewTvDegreehouse.setOnClickListener(null);
    viewTvDegreehouse = null;
    viewFull2years.setOnClickListener(null);
    viewFull2years = null;
    viewFull5years.setOnClickListener(null);
    viewFull5years = null;
    viewTvRedBook.setOnClickListener(null);
    viewTvRedBook = null;
    viewTvUniquehouse.setOnClickListener(null);
    viewTvUniquehouse = null;
    viewTvMetroRenting.setOnClickListener(null);
    viewTvMetroRenting = null;
    viewTvDirectlyAt.setOnClickListener(null);
    viewTvDirectlyAt = null;
    viewTvAnytimeSee.setOnClickListener(null);
    viewTvAnytimeSee = null;
    viewTvElevatorHouse.setOnClickListener(null);
    viewTvElevatorHouse = null;
    viewTvMultiFloorHouse.setOnClickListener(null);
    viewTvMultiFloorHouse = null;
    viewTvVilla.setOnClickListener(null);
    viewTvVilla = null;
    viewTvClean.setOnClickListener(null);
    viewTvClean = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;

    // Done last, so the guard at the top trips only after every field above has been cleared.
    this.target = null;
  }
}
