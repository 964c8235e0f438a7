/*
 * Binds DemandMatchHouseActivity's action text, title, tab layout and pager to its fields, and
 * sends clicks on the action text and on the back button to its onViewClicked method, which tells
 * them apart by view id. The back button is only listened to and has no field in the activity.
 * Each clickable view is also held here so unbind can detach its listener after the activity's
 * fields are nulled; a second unbind throws.
 */
package com.dortavel.dongdong;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.widget.FontTextView;

public class DemandMatchHouseActivity_ViewBinding implements Unbinder
{
    private DemandMatchHouseActivity target;

    /**
     * Kept so unbind can clear the listener even after target.tvAction has been set to null.
     */
    private View tvActionView;

    /**
     * The only reference to the back button held anywhere in the binding, because the activity has
     * no field for it.
     */
    private View imgbtnBackView;

    public DemandMatchHouseActivity_ViewBinding(DemandMatchHouseActivity target)
    {
        // Searches from the window's decor view, which needs the activity's content view to be set
        // already.
        this(target, target.getWindow().getDecorView());
    }

    public DemandMatchHouseActivity_ViewBinding(final DemandMatchHouseActivity target, View source)
    {
        this.target = target;

        // The error description names both the field and the method because this one view serves
        // both bindings.
        View view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", FontTextView.class);
        tvActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
        // Only the click method is bound here, so a missing back button fails with a message
        // naming onViewClicked.
        View view2 = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
        imgbtnBackView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        DemandMatchHouseActivity target = this.target;
        // Unbind may run once; the second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAction = null;
        target.tvTitle = null;
        target.tabLayout = null;
        target.vpContent = null;

        // Detaching both listeners releases the anonymous classes' hold on the activity.
        tvActionView.setOnClickListener(null);
        tvActionView = null;

        imgbtnBackView.setOnClickListener(null);
        imgbtnBackView = null;
    }
}
