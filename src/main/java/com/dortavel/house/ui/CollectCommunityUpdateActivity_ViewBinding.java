/*
 * Connects CollectCommunityUpdateActivity's annotated fields to views under source and sends
 * clicks on the back button and the title-bar action to listener objects that hold both this
 * binding and the activity. The other four views are bound as fields only. unbind nulls all six
 * fields, detaches both listeners and clears target, so calling it a second time throws
 * IllegalStateException.
 */
package com.dortavel.house.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class CollectCommunityUpdateActivity_ViewBinding<T extends CollectCommunityUpdateActivity> implements Unbinder {
    protected T target;

    /**
     * Only the two clickable views are kept, because unbind must remove their listeners.
     */
    private View backView;
    private View actionView;

    public CollectCommunityUpdateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        backView = view;
        view.setOnClickListener(new UpdateBackClickListener(this,target));
        // tvAuthCancel is bound as a field but gets no click listener here.
        target.tvAuthCancel = Utils.findRequiredViewAsType(source, R.id.tv_auth_cancel, "field 'tvAuthCancel'", FontTextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClick'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", FontTextView.class);
        actionView = view;
        view.setOnClickListener(new UpdateActionClickListener(this,target));
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails rather than touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnBack = null;
        target.tvAuthCancel = null;
        target.tvTitle = null;
        target.tvAction = null;
        target.tabLayout = null;
        target.vpContent = null;

        // Listeners are detached before the view references are dropped, so no click reaches the
        // activity afterward.
        backView.setOnClickListener(null);
        backView = null;
        actionView.setOnClickListener(null);
        actionView = null;

        this.target = null;
    }
}
