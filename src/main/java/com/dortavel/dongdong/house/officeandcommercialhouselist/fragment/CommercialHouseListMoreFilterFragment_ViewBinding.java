/*
 * Connects a CommercialHouseListMoreFilterFragment to the views of its inflated layout and later
 * disconnects it. The constructor finds each id in the source view, casts it, stores it in the
 * fragment's matching field, keeps its own reference, and gives every clickable view a listener
 * that forwards to the fragment's onClick. unbind reverses this exactly once: it nulls the
 * fragment's fields, removes each listener and drops its own references, so neither side keeps the
 * old view tree reachable. ButterKnife.bind in the fragment returns this object, which the
 * fragment keeps and unbinds in onDestroyView.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class CommercialHouseListMoreFilterFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields this object fills; set to null by unbind, which marks the bindings
     * as cleared.
     */
    private CommercialHouseListMoreFilterFragment target;

    /**
     * These references let unbind detach each listener even after the fragment's own fields have
     * been nulled.
     */
    private View viewCommonDecoration;
    private View viewRefinedDecoration;
    private View viewWorkblank;
    private View viewHomeBaseBusiness;
    private View viewCommercialStreetShops;
    private View viewOpeningFacade;
    private View viewOfficeDealer;
    private View viewShopping;
    private View viewApartment;
    private View viewNorthwest;
    private View viewClean;
    private View viewSubmit;

    /**
     * If the layout lacks any of these ids, or holds a view of another type, the lookup throws an
     * exception naming the field. The layout and the fragment's fields therefore have to change
     * together.
     */
    public CommercialHouseListMoreFilterFragment_ViewBinding(final CommercialHouseListMoreFilterFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception thrown when the id is missing from
        // source.
        view = Utils.findRequiredView(source, R.id.tv_common_decoration, "field 'tvCommonDecoration' and method 'onClick'");
        target.tvCommonDecoration = Utils.castView(view, R.id.tv_common_decoration, "field 'tvCommonDecoration'", TextView.class);
        viewCommonDecoration = view;
        // doClick passes on the actual clicked view, so the fragment's switch on getId chooses the
        // branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining tag views follow the same pattern, and every listener calls the same
        // onClick, which routes by id.
        view = Utils.findRequiredView(source, R.id.tv_refined_decoration, "field 'tvRefinedDecoration' and method 'onClick'");
        target.tvRefinedDecoration = Utils.castView(view, R.id.tv_refined_decoration, "field 'tvRefinedDecoration'", TextView.class);
        viewRefinedDecoration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_workblank, "field 'tvWorkblank' and method 'onClick'");
        target.tvWorkblank = Utils.castView(view, R.id.tv_workblank, "field 'tvWorkblank'", TextView.class);
        viewWorkblank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_base_business, "field 'tvHomeBaseBusiness' and method 'onClick'");
        target.tvHomeBaseBusiness = Utils.castView(view, R.id.tv_home_base_business, "field 'tvHomeBaseBusiness'", TextView.class);
        viewHomeBaseBusiness = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_commercial_street_shops, "field 'tvCommercialStreetShops' and method 'onClick'");
        target.tvCommercialStreetShops = Utils.castView(view, R.id.tv_commercial_street_shops, "field 'tvCommercialStreetShops'", TextView.class);
        viewCommercialStreetShops = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_opening_facade, "field 'tvOpeningFacade' and method 'onClick'");
        target.tvOpeningFacade = Utils.castView(view, R.id.tv_opening_facade, "field 'tvOpeningFacade'", TextView.class);
        viewOpeningFacade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_office_dealer, "field 'tvOfficeDealer' and method 'onClick'");
        target.tvOfficeDealer = Utils.castView(view, R.id.tv_office_dealer, "field 'tvOfficeDealer'", TextView.class);
        viewOfficeDealer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shopping, "field 'tvShopping' and method 'onClick'");
        target.tvShopping = Utils.castView(view, R.id.tv_shopping, "field 'tvShopping'", TextView.class);
        viewShopping = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_apartment, "field 'tvApartment' and method 'onClick'");
        target.tvApartment = Utils.castView(view, R.id.tv_apartment, "field 'tvApartment'", TextView.class);
        viewApartment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_northwest, "field 'tvNorthwest' and method 'onClick'");
        target.tvNorthwest = Utils.castView(view, R.id.tv_northwest, "field 'tvNorthwest'", TextView.class);
        viewNorthwest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_tag_root gets no click listener, so no extra reference is kept for it and unbind only
        // nulls the field.
        target.llTagRoot = Utils.findRequiredViewAsType(source, R.id.ll_tag_root, "field 'llTagRoot'", LinearLayout.class);
        // Clean and submit share onClick with the tags; the fragment's switch, not the listener,
        // decides what each one does.
        view = Utils.findRequiredView(source, R.id.tv_clean, "field 'tvClean' and method 'onClick'");
        target.tvClean = Utils.castView(view, R.id.tv_clean, "field 'tvClean'", TextView.class);
        viewClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommercialHouseListMoreFilterFragment target = this.target;
        // A second unbind throws instead of running again over view fields that would already be
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that the check above catches every later call.
        this.target = null;

        // After these assignments the fragment's view fields are null until the next bind, so its
        // clean and submit have no views to read.
        target.tvCommonDecoration = null;
        target.tvRefinedDecoration = null;
        target.tvWorkblank = null;
        target.tvHomeBaseBusiness = null;
        target.tvCommercialStreetShops = null;
        target.tvOpeningFacade = null;
        target.tvOfficeDealer = null;
        target.tvShopping = null;
        target.tvApartment = null;
        target.tvNorthwest = null;
        target.llTagRoot = null;
        target.tvClean = null;
        target.tvSubmit = null;

        // Each listener is removed before the reference is dropped, which breaks the path from the
        // view back to the fragment through the listener.
        viewCommonDecoration.setOnClickListener(null);
        viewCommonDecoration = null;
        viewRefinedDecoration.setOnClickListener(null);
        viewRefinedDecoration = null;
        viewWorkblank.setOnClickListener(null);
        viewWorkblank = null;
        viewHomeBaseBusiness.setOnClickListener(null);
        viewHomeBaseBusiness = null;
        viewCommercialStreetShops.setOnClickListener(null);
        viewCommercialStreetShops = null;
        viewOpeningFacade.setOnClickListener(null);
        viewOpeningFacade = null;
        viewOfficeDealer.setOnClickListener(null);
        viewOfficeDealer = null;
        viewShopping.setOnClickListener(null);
        viewShopping = null;
        viewApartment.setOnClickListener(null);
        viewApartment = null;
        viewNorthwest.setOnClickListener(null);
        viewNorthwest = null;
        viewClean.setOnClickListener(null);
        viewClean = null;
        // Last reference released; after this the object holds neither the fragment nor any view.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
