/*
 * Connects the DongStoreActivity layout to the activity. The constructor looks up each view by id
 * under a root view, stores it in the matching field of the target, and sends clicks on eight of
 * those views to target.onViewClick through debouncing listeners. The clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after the target's fields
 * are cleared. Calls must come in order: construct once after the layout is in place, then unbind
 * once; a second unbind throws.
 */
package com.dortavel.dongdong.personalcenter;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;
import com.dortavel.widget.UserLableView;

/**
 * Implements ButterKnife's Unbinder, so whoever builds it keeps the instance and calls unbind when
 * the activity's views should be released.
 */
public class DongStoreActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; it stays set until unbind, and null afterwards marks the
     * bindings as cleared.
     */
    private DongStoreActivity target;

    /**
     * Each of these eight fields holds one clickable view, set in the constructor together with
     * the target field; unbind needs them because by then the target fields are already null.
     */
    private View view2131755413;
    private View view2131756408;
    private View view2131756987;
    private View view2131756980;
    private View view2131756981;
    private View view2131755839;
    private View view2131756977;
    private View view2131756978;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content must already be
     * set, otherwise the required lookups below fail with an exception.
     */
    public DongStoreActivity_ViewBinding(DongStoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any root view containing all the ids below works as source; each required lookup throws if
     * its id is absent or the view has a different type, so a layout change that drops or retypes
     * a view fails here rather than later.
     */
    public DongStoreActivity_ViewBinding(final DongStoreActivity target, View source) {
        this.target = target;

        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
        // Clickable views are found uncast first, so the same instance can go both into the target
        // field and into the listener field of this object.
        View view;
        // The quoted text only describes the binding in the exception message if the view is
        // missing.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        view2131755413 = view;
        // DebouncingOnClickListener turns a click into doClick and drops further clicks that
        // arrive before the re-enabling step it posts after that click has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight listeners call this same method with the clicked view, so onViewClick
                // has to tell them apart by the view's id.
                target.onViewClick(p0);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onViewClick'");
        target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
        view2131756408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.llyt_bar = Utils.findRequiredViewAsType(source, R.id.llyt_bar, "field 'llyt_bar'", LinearLayout.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", FilletImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.view_userlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'view_userlable'", UserLableView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
        target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
        target.llyt_new_publish = Utils.findRequiredViewAsType(source, R.id.llyt_new_publish, "field 'llyt_new_publish'", LinearLayout.class);
        target.llyt_publish_list = Utils.findRequiredViewAsType(source, R.id.llyt_publish_list, "field 'llyt_publish_list'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_more_art, "field 'tv_more_art' and method 'onViewClick'");
        target.tv_more_art = Utils.castView(view, R.id.tv_more_art, "field 'tv_more_art'", TextView.class);
        view2131756987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tab_as_top = Utils.findRequiredViewAsType(source, R.id.tab_as_top, "field 'tab_as_top'", PagerSlidingTabStrip.class);
        target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
        target.pro_view = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'pro_view'", LoadingView.class);
        target.llyt_store_other = Utils.findRequiredViewAsType(source, R.id.llyt_store_other, "field 'llyt_store_other'", LinearLayout.class);
        target.llyt_store_myself = Utils.findRequiredViewAsType(source, R.id.llyt_store_myself, "field 'llyt_store_myself'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_store_myself, "field 'tv_store_myself' and method 'onViewClick'");
        target.tv_store_myself = Utils.castView(view, R.id.tv_store_myself, "field 'tv_store_myself'", TextView.class);
        view2131756980 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store_code, "field 'tv_store_code' and method 'onViewClick'");
        target.tv_store_code = Utils.castView(view, R.id.tv_store_code, "field 'tv_store_code'", TextView.class);
        view2131756981 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_attention, "field 'llyt_attention' and method 'onViewClick'");
        target.llyt_attention = Utils.castView(view, R.id.llyt_attention, "field 'llyt_attention'", LinearLayout.class);
        view2131755839 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_talk, "field 'llyt_talk' and method 'onViewClick'");
        target.llyt_talk = Utils.castView(view, R.id.llyt_talk, "field 'llyt_talk'", LinearLayout.class);
        view2131756977 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_call, "field 'llyt_call' and method 'onViewClick'");
        target.llyt_call = Utils.castView(view, R.id.llyt_call, "field 'llyt_call'", LinearLayout.class);
        view2131756978 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tv_add_attention = Utils.findRequiredViewAsType(source, R.id.tv_add_attention, "field 'tv_add_attention'", TextView.class);
        target.iv_attention = Utils.findRequiredViewAsType(source, R.id.iv_attention, "field 'iv_attention'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local and clears the field before touching any view, so the
        // check below makes any later call fail instead of clearing twice.
        DongStoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views; code in the
        // activity must not use these fields after unbind, or it will hit null.
        target.swipeLayout = null;
        target.app_bar = null;
        target.iv_back = null;
        target.tv_title = null;
        target.iv_share = null;
        target.llyt_bar = null;
        target.iv_head = null;
        target.tv_name = null;
        target.view_userlable = null;
        target.tv_company = null;
        target.tv_area = null;
        target.tv_detail = null;
        target.llyt_new_publish = null;
        target.llyt_publish_list = null;
        target.tv_more_art = null;
        target.tab_as_top = null;
        target.vp_content = null;
        target.pro_view = null;
        target.llyt_store_other = null;
        target.llyt_store_myself = null;
        target.tv_store_myself = null;
        target.tv_store_code = null;
        target.llyt_attention = null;
        target.llyt_talk = null;
        target.llyt_call = null;
        target.tv_add_attention = null;
        target.iv_attention = null;

        // Listeners are removed through this object's own fields, since the target's fields were
        // just set to null; this ends each anonymous listener's hold on the target activity.
        view2131755413.setOnClickListener(null);
        view2131755413 = null;
        view2131756408.setOnClickListener(null);
        view2131756408 = null;
        view2131756987.setOnClickListener(null);
        view2131756987 = null;
        view2131756980.setOnClickListener(null);
        view2131756980 = null;
        view2131756981.setOnClickListener(null);
        view2131756981 = null;
        view2131755839.setOnClickListener(null);
        view2131755839 = null;
        view2131756977.setOnClickListener(null);
        view2131756977 = null;
        view2131756978.setOnClickListener(null);
        view2131756978 = null;
    }
}
