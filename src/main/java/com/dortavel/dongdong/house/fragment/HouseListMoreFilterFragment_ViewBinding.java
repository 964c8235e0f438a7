/*
 * Connects the views of a HouseListMoreFilterFragment layout to the fragment's fields and its
 * click handler, and later detaches them. The constructor looks up each id in the given source
 * view and stores the result in the matching target field. For clickable views it also keeps its
 * own reference and installs a ButterKnife DebouncingOnClickListener that forwards to
 * target.onClick. unbind reverses this: it clears the target's view fields, removes every listener
 * it installed and drops its own references. The constructor must run with an inflated layout
 * before unbind, and unbind may run only once.
 */
package com.dortavel.dongdong.house.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release the bindings through unbind. Between
 * construction and unbind it holds the fragment and one View for each clickable id.
 */
public class HouseListMoreFilterFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It is set in the constructor and nulled in unbind, which uses the null
     * to detect a second call.
     */
    private HouseListMoreFilterFragment target;

    /**
     * Own references to the 29 clickable views, kept apart from the target's fields. This lets
     * unbind remove listeners even from tv_clean and tv_submit, which have no field on the
     * fragment. Each is set once in the constructor and cleared in unbind.
     */
    private View viewRentingEntire;
    private View viewRentingJoint;
    private View viewCommonDecoration;
    private View viewRefinedDecoration;
    private View viewWorkblank;
    private View viewEast;
    private View viewSouth;
    private View viewWest;
    private View viewNorth;
    private View viewSoutheast;
    private View viewSouthwest;
    private View viewNorthwest;
    private View viewNortheast;
    private View viewNorthSouthConnect;
    private View viewEastWestConnect;
    private View viewMetro;
    private View viewDegreeHouse;
    private View viewFull2Years;
    private View viewFull5Years;
    private View viewRedBook;
    private View viewUniqueHouse;
    private View viewMetroRenting;
    private View viewDirectlyAt;
    private View viewAnytimeSee;
    private View viewElevatorHouse;
    private View viewMultiFloorHouse;
    private View viewVilla;
    private View viewClean;
    private View viewSubmit;

    /**
     * source is the root view that is searched by id, and target receives the found views. If an
     * id is missing from source, Utils.findRequiredView throws an IllegalStateException whose
     * message includes the description string. So the layout must contain every id below, or the
     * binding fails during construction.
     */
    public HouseListMoreFilterFragment_ViewBinding(final HouseListMoreFilterFragment target, View source) {
        this.target = target;

        // Reused holder for the view just looked up, so one lookup can feed the target field, this
        // binder's field and setOnClickListener.
        View view;
        // Container views are bound to fields only and get no listener. The found views are
        // assigned without a cast, so these target fields must accept a plain View.
        target.ll_tag_root = Utils.findRequiredView(source, R.id.ll_tag_root, "field 'll_tag_root'");
        target.ll_renting_root = Utils.findRequiredView(source, R.id.ll_renting_root, "field 'll_renting_root'");
        target.ll_renting_root_linea = Utils.findRequiredView(source, R.id.ll_renting_root_linea, "field 'll_renting_root_linea'");
        // The description names both the field and the method, and findRequiredView puts it in the
        // error if tv_renting_entire is absent from the layout.
        view = Utils.findRequiredView(source, R.id.tv_renting_entire, "field 'tv_renting_entire' and method 'onClick'");
        target.tv_renting_entire = view;
        viewRentingEntire = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has handled
        // the previous debounced click, so a fast double tap does not call target.onClick twice.
        // That debounce state is shared by all such listeners, so taps on two different filter
        // views at nearly the same moment also collapse to one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same target.onClick with the
                // clicked view. The fragment can therefore tell the buttons apart only by the view
                // passed in, such as its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_renting_joint, "field 'tv_renting_joint' and method 'onClick'");
        target.tv_renting_joint = view;
        viewRentingJoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_common_decoration, "field 'tv_common_decoration' and method 'onClick'");
        target.tv_common_decoration = view;
        viewCommonDecoration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_refined_decoration, "field 'tv_refined_decoration' and method 'onClick'");
        target.tv_refined_decoration = view;
        viewRefinedDecoration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_workblank, "field 'tv_workblank' and method 'onClick'");
        target.tv_workblank = view;
        viewWorkblank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The eight direction views and the two connect views follow the same pattern: target
        // field, own reference, and a debounced listener that forwards to target.onClick.
        view = Utils.findRequiredView(source, R.id.tv_east, "field 'tv_east' and method 'onClick'");
        target.tv_east = view;
        viewEast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_south, "field 'tv_south' and method 'onClick'");
        target.tv_south = view;
        viewSouth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_west, "field 'tv_west' and method 'onClick'");
        target.tv_west = view;
        viewWest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_north, "field 'tv_north' and method 'onClick'");
        target.tv_north = view;
        viewNorth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_southeast, "field 'tv_southeast' and method 'onClick'");
        target.tv_southeast = view;
        viewSoutheast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_southwest, "field 'tv_southwest' and method 'onClick'");
        target.tv_southwest = view;
        viewSouthwest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_northwest, "field 'tv_northwest' and method 'onClick'");
        target.tv_northwest = view;
        viewNorthwest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_northeast, "field 'tv_northeast' and method 'onClick'");
        target.tv_northeast = view;
        viewNortheast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_northsouthconnect, "field 'tv_northsouthconnect' and method 'onClick'");
        target.tv_northsouthconnect = view;
        viewNorthSouthConnect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_eastwestconnect, "field 'tv_eastwestconnect' and method 'onClick'");
        target.tv_eastwestconnect = view;
        viewEastWestConnect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Another container bound without a listener. Its place in the binding order has no effect
        // on behavior, since each lookup is independent of the others.
        target.ll_feature_secondhand_root = Utils.findRequiredView(source, R.id.ll_feature_secondhand_root, "field 'll_feature_secondhand_root'");
        view = Utils.findRequiredView(source, R.id.tv_metro, "field 'tv_metro' and method 'onClick'");
        target.tv_metro = view;
        viewMetro = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_degreehouse, "field 'tv_degreehouse' and method 'onClick'");
        target.tv_degreehouse = view;
        viewDegreeHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The ids full2years and full5years lack the tv_ prefix used elsewhere, and the target
        // fields carry the same names. Renaming one therefore means changing the layout id, this
        // lookup and the field together.
        view = Utils.findRequiredView(source, R.id.full2years, "field 'full2years' and method 'onClick'");
        target.full2years = view;
        viewFull2Years = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.full5years, "field 'full5years' and method 'onClick'");
        target.full5years = view;
        viewFull5Years = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_red_book, "field 'tv_red_book' and method 'onClick'");
        target.tv_red_book = view;
        viewRedBook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_uniquehouse, "field 'tv_uniquehouse' and method 'onClick'");
        target.tv_uniquehouse = view;
        viewUniqueHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Like the other ll_ views, this container is held only by the fragment and is nulled in
        // unbind with no listener to remove.
        target.ll_feature_renting_root = Utils.findRequiredView(source, R.id.ll_feature_renting_root, "field 'll_feature_renting_root'");
        view = Utils.findRequiredView(source, R.id.tv_metro_renting, "field 'tv_metro_renting' and method 'onClick'");
        target.tv_metro_renting = view;
        viewMetroRenting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_directly_at, "field 'tv_directly_at' and method 'onClick'");
        target.tv_directly_at = view;
        viewDirectlyAt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_anytime_see, "field 'tv_anytime_see' and method 'onClick'");
        target.tv_anytime_see = view;
        viewAnytimeSee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_elevator_house, "field 'tv_elevator_house' and method 'onClick'");
        target.tv_elevator_house = view;
        viewElevatorHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_multi_floor_house, "field 'tv_multi_floor_house' and method 'onClick'");
        target.tv_multi_floor_house = view;
        viewMultiFloorHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_villa, "field 'tv_villa' and method 'onClick'");
        target.tv_villa = view;
        viewVilla = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_clean and tv_submit are bound only for their click. The description names just the
        // method, nothing is written to the target, and this binder's field is the only reference
        // later used to remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_clean, "method 'onClick'");
        viewClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last lookup. If any lookup throws, the listeners already set on earlier views stay
        // installed, because the constructor does not undo partial work.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Releases the bindings so the fragment no longer points at views of the old layout and those
     * views no longer call into the fragment.
     */
    @Override
    public void unbind() {
        HouseListMoreFilterFragment target = this.target;
        // A second call finds target already null and throws, so the owner must call unbind only
        // once for each binder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the work, so even if a later step throws, another call still
        // reports the bindings as cleared.
        this.target = null;

        // Sets all 32 view fields on the fragment to null: the five ll_ containers and the 27
        // clickable views that have fields. Fragment code that reads these after unbind sees null.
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

        // Each listener is removed before its reference is dropped. Otherwise a view that outlives
        // this binder could still forward clicks to the fragment through the anonymous listener,
        // which holds target.
        viewRentingEntire.setOnClickListener(null);
        viewRentingEntire = null;
        viewRentingJoint.setOnClickListener(null);
        viewRentingJoint = null;
        viewCommonDecoration.setOnClickListener(null);
        viewCommonDecoration = null;
        viewRefinedDecoration.setOnClickListener(null);
        viewRefinedDecoration = null;
        viewWorkblank.setOnClickListener(null);
        viewWorkblank = null;
        viewEast.setOnClickListener(null);
        viewEast = null;
        viewSouth.setOnClickListener(null);
        viewSouth = null;
        viewWest.setOnClickListener(null);
        viewWest = null;
        viewNorth.setOnClickListener(null);
        viewNorth = null;
        viewSoutheast.setOnClickListener(null);
        viewSoutheast = null;
        viewSouthwest.setOnClickListener(null);
        viewSouthwest = null;
        viewNorthwest.setOnClickListener(null);
        viewNorthwest = null;
        viewNortheast.setOnClickListener(null);
        viewNortheast = null;
        viewNorthSouthConnect.setOnClickListener(null);
        viewNorthSouthConnect = null;
        viewEastWestConnect.setOnClickListener(null);
        viewEastWestConnect = null;
        viewMetro.setOnClickListener(null);
        viewMetro = null;
        viewDegreeHouse.setOnClickListener(null);
        viewDegreeHouse = null;
        viewFull2Years.setOnClickListener(null);
        viewFull2Years = null;
        viewFull5Years.setOnClickListener(null);
        viewFull5Years = null;
        viewRedBook.setOnClickListener(null);
        viewRedBook = null;
        viewUniqueHouse.setOnClickListener(null);
        viewUniqueHouse = null;
        viewMetroRenting.setOnClickListener(null);
        viewMetroRenting = null;
        viewDirectlyAt.setOnClickListener(null);
        viewDirectlyAt = null;
        viewAnytimeSee.setOnClickListener(null);
        viewAnytimeSee = null;
        viewElevatorHouse.setOnClickListener(null);
        viewElevatorHouse = null;
        viewMultiFloorHouse.setOnClickListener(null);
        viewMultiFloorHouse = null;
        viewVilla.setOnClickListener(null);
        viewVilla = null;
        // tv_clean and tv_submit are reached only through these binder fields, since the fragment
        // has no fields for them.
        viewClean.setOnClickListener(null);
        viewClean = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
