/*
 * Connects a CommunityClassificationActivity to its layout. Each required view is looked up by id,
 * cast and stored on the target, and clicks on the back and action buttons are routed to the
 * target's onClick. Those two buttons are kept so unbind can clear the target's view fields,
 * detach both listeners and then drop the target. Unbind may succeed only once.
 */
package com.dortavel.circle.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

/**
 * The type parameter lets any subclass of the activity reuse this binding.
 */
public class CommunityClassificationActivity_ViewBinding<T extends CommunityClassificationActivity> implements Unbinder {
    protected T target;

    /**
     * Only the two clickable buttons are stored, because only they have listeners to remove.
     */
    private View imgbtnBackView;
    private View imgbtnActionView;

    public CommunityClassificationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type throws here with the quoted description.
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onClick'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        imgbtnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title, tab strip, pager and loading view get no listeners, so they are looked up and
        // cast in one call.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgbtn_action, "field 'imgbtnAction' and method 'onClick'");
        target.imgbtnAction = Utils.castView(view, R.id.imgbtn_action, "field 'imgbtnAction'", ImageButton.class);
        imgbtnActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pstsClassification = Utils.findRequiredViewAsType(source, R.id.psts_classification, "field 'pstsClassification'", PagerSlidingTabStrip.class);
        target.vpCommunityClassification = Utils.findRequiredViewAsType(source, R.id.vp_community_classification, "field 'vpCommunityClassification'", ViewPager.class);
        target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is null only after a successful unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnBack = null;
        target.tvTitle = null;
        target.imgbtnAction = null;
        target.pstsClassification = null;
        target.vpCommunityClassification = null;
        target.proView = null;

        // The listeners capture the target, so detaching them keeps the buttons from holding the
        // activity after unbind.
        imgbtnBackView.setOnClickListener(null);
        imgbtnBackView = null;
        imgbtnActionView.setOnClickListener(null);
        imgbtnActionView = null;
        this.target = null;
    }
}
