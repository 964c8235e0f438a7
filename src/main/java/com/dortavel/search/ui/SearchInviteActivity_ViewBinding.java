/*
 * Binds SearchInviteActivity's annotated fields and click methods to the views under a given root,
 * and undoes this in unbind. Each required view is looked up and cast, and the three clickable
 * views are kept so their listeners can be cleared later. unbind nulls the target, so a second
 * call throws.
 */
package com.dortavel.search.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.smarttablayout.SmartTabLayout;

public class SearchInviteActivity_ViewBinding<T extends SearchInviteActivity> implements Unbinder {
    protected T target;

    private View searchEditView;
    private View cleanView;
    private View cancelView;

    public SearchInviteActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Lookups throw if a view is missing or has the wrong type; the description strings name
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.edt_ihsl_search, "field 'mSearchEdt' and method 'onEditClick'");
        target.mSearchEdt = Utils.castView(view, R.id.edt_ihsl_search, "field 'mSearchEdt'", EditText.class);
        searchEditView = view;
        // The description strings tie these three views to onEditClick, onEdtCleanClick and
        // onCancleClick.
        view.setOnClickListener(new EditClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.iv_ihsl_clean, "field 'mSearchCleanIv' and method 'onEdtCleanClick'");
        target.mSearchCleanIv = Utils.castView(view, R.id.iv_ihsl_clean, "field 'mSearchCleanIv'", ImageView.class);
        cleanView = view;
        view.setOnClickListener(new CleanClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tv_ihsl_cancle, "field 'mSearchCancelTv' and method 'onCancleClick'");
        target.mSearchCancelTv = Utils.castView(view, R.id.tv_ihsl_cancle, "field 'mSearchCancelTv'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this,target));
        target.mSmartTab = Utils.findRequiredViewAsType(source, R.id.tab_asi_smart, "field 'mSmartTab'", SmartTabLayout.class);
        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.tab_asi_top_container, "field 'mTopContainer'", FrameLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_asi_container, "field 'mPager'", ViewPager.class);
        target.mContainerFlyt = Utils.findRequiredViewAsType(source, R.id.flyt_asi_search_result_container, "field 'mContainerFlyt'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mSearchEdt = null;
        target.mSearchCleanIv = null;
        target.mSearchCancelTv = null;
        target.mSmartTab = null;
        target.mTopContainer = null;
        target.mPager = null;
        target.mContainerFlyt = null;

        // Listeners are removed through the kept views, because the target fields were already
        // nulled above.
        searchEditView.setOnClickListener(null);
        searchEditView = null;
        cleanView.setOnClickListener(null);
        cleanView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
