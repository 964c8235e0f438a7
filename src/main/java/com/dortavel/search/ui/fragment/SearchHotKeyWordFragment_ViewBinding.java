/*
 * Binds SearchHotKeyWordFragment's six view fields and the history clear button. The constructor
 * fills the fields by id and attaches a click listener to the clear view. unbind nulls the fields,
 * detaches that listener and drops the binding's own references.
 */
package com.dortavel.search.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchHotKeyWordFragment_ViewBinding<T extends SearchHotKeyWordFragment> implements Unbinder {
    protected T target;


    public SearchHotKeyWordFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mHistoryTitleContainer = Utils.findRequiredViewAsType(source, R.id.vg_fshkw_history, "field 'mHistoryTitleContainer'", RelativeLayout.class);
        target.mHistoryRv = Utils.findRequiredViewAsType(source, R.id.rv_fshkw_history, "field 'mHistoryRv'", RecyclerView.class);
        target.mHotKeyRv = Utils.findRequiredViewAsType(source, R.id.rv_fshkw_hot_key, "field 'mHotKeyRv'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.llyt_fshkw_tag_container, "field 'mContainer'", LinearLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_faf_loading, "field 'mLoadingView'", LoadingView.class);
        target.mHotKeyTitle = Utils.findRequiredViewAsType(source, R.id.tv_fshkw_hot_key_title, "field 'mHotKeyTitle'", TextView.class);
        // The clear view is looked up as a required view but stored only on this binding, not on
        // the fragment. The description string names onClearHistoryClick.
        historyClearView = Utils.findRequiredView(source, R.id.iv_fshkw_history, "method 'onClearHistoryClick'");
        // HistoryClearClickListener is given both this binding and the fragment.
        historyClearView.setOnClickListener(new HistoryClearClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled at the end of the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHistoryTitleContainer = null;
        target.mHistoryRv = null;
        target.mHotKeyRv = null;
        target.mContainer = null;
        target.mLoadingView = null;
        target.mHotKeyTitle = null;
        // The listener is removed before the reference is dropped so the view no longer holds it,
        // since the listener was built with the fragment.
        historyClearView.setOnClickListener(null);
        historyClearView = null;

        this.target = null;
    }

    /**
     * Kept on the binding so unbind can reach the clear view after the constructor returns.
     */
    private View historyClearView;

}
