/*
 * Connects SearchHotKeyWordFragment to its layout: it finds each required view by ID and assigns
 * it to the matching field, and it routes clicks on the clear-history icon to onClearHistoryClick.
 * unbind reverses this, nulling the fields and removing the click listener, and it may run only
 * once.
 */
package com.dortavel.fragment.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchHotKeyWordFragment_ViewBinding implements Unbinder {
    private SearchHotKeyWordFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View clearHistoryView;

    public SearchHotKeyWordFragment_ViewBinding(final SearchHotKeyWordFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails when the ID is missing or the view has another type. The quoted string
        // names the field in that error.
        target.mHistoryTitleContainer = Utils.findRequiredViewAsType(source, R.id.vg_fshkw_history, "field 'mHistoryTitleContainer'", RelativeLayout.class);
        target.mHistoryRv = Utils.findRequiredViewAsType(source, R.id.rv_fshkw_history, "field 'mHistoryRv'", RecyclerView.class);
        target.mHotKeyRv = Utils.findRequiredViewAsType(source, R.id.rv_fshkw_hot_key, "field 'mHotKeyRv'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.llyt_fshkw_tag_container, "field 'mContainer'", LinearLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_faf_loading, "field 'mLoadingView'", LoadingView.class);
        target.mHotKeyTitle = Utils.findRequiredViewAsType(source, R.id.tv_fshkw_hot_key_title, "field 'mHotKeyTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_fshkw_history, "method 'onClearHistoryClick'");
        this.clearHistoryView = view;
        // The debouncing listener collapses rapid repeat taps into one call, so the confirmation
        // dialog is not opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearHistoryClick();
            }
        });
    }

    @Override
    public void unbind() {
        SearchHotKeyWordFragment target = this.target;
        // A second unbind throws, because the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHistoryTitleContainer = null;
        target.mHistoryRv = null;
        target.mHotKeyRv = null;
        target.mContainer = null;
        target.mLoadingView = null;
        target.mHotKeyTitle = null;

        // Removing the listener drops its reference to the fragment.
        this.clearHistoryView.setOnClickListener(null);
        this.clearHistoryView = null;
    }
}
