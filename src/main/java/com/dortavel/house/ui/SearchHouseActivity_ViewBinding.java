/*
 * Connects a SearchHouseActivity to its inflated layout. The constructor looks up four required
 * views into the activity's fields and attaches click listeners to the cancel and trash views.
 * unbind reverses all of this. The target and the two clickable views are held so that unbind can
 * detach the listeners and clear every reference.
 */
package com.dortavel.house.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class SearchHouseActivity_ViewBinding<T extends SearchHouseActivity> implements Unbinder {
    protected T target;
    private View cancelView;
    private View trashView;

    public SearchHouseActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // Each lookup is required, and the string names the field or method that needs the view,
        // for the library's error if the id is missing.
        target.mSearchEidtText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.et_search, "field 'mSearchEidtText'", EditText.class);
        target.mSearchHistoryRoot = butterknife.internal.Utils.findRequiredView(view, R.id.rl_search_history_root, "field 'mSearchHistoryRoot'");
        target.rv_search_list = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rv_search_list, "field 'rv_search_list'", RecyclerView.class);
        target.lv_empty = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.lv_empty, "field 'lv_empty'", LoadingView.class);
        // Both clickable views carry the description of method 'cancel', the single activity
        // handler they are bound for.
        View view1 = butterknife.internal.Utils.findRequiredView(view, R.id.tv_cancel, "method 'cancel'");
        cancelView = view1;
        view1.setOnClickListener(new CancelClickListener(this, target));
        View view2 = butterknife.internal.Utils.findRequiredView(view, R.id.iv_search_house_trash, "method 'cancel'");
        trashView = view2;
        trashView.setOnClickListener(new TrashClickListener(this, target));
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mSearchEidtText = null;
            t.mSearchHistoryRoot = null;
            t.rv_search_list = null;
            t.lv_empty = null;
            cancelView.setOnClickListener(null);
            cancelView = null;
            trashView.setOnClickListener(null);
            trashView = null;
            // target is cleared last, and that is the mark the guard above checks.
            this.target = null;
        }
    }
}
