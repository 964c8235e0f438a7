/*
 * Connects a YeWenPublishLocationActivity to its layout's views and later undoes the link, using
 * the same find, cast, store and wire pattern as YeWenPublishActivity_ViewBinding. The back button
 * and the search placeholder get click listeners, the search box gets an editor-action listener
 * and a text watcher, and the list gets an item-click listener. Each of these views is also kept
 * in a field here. unbind clears the activity's view fields, removes those listeners through the
 * kept references, and finally drops the target, so it can run only once.
 */
package com.dortavel.circle.ui;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

public class YeWenPublishLocationActivity_ViewBinding<T extends YeWenPublishLocationActivity> implements Unbinder
{
    protected T target;
    private View backView;
    private View searchView;
    private TextWatcher searchWatcher;
    private View searchInputView;
    private View listView;

    public YeWenPublishLocationActivity_ViewBinding(final T target, View view)
    {
        this.target = target;

        // The local names shadow the fields of the same name, which is why each assignment to a
        // field uses this.
        View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(backView, R.id.iv_back, "field 'ivBack'", ImageView.class);
        this.backView = backView;
        backView.setOnClickListener(new YeWenLocationBackClickListener(this, target));

        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(view, R.id.tv_action, "field 'tvAction'", TextView.class);

        View searchView = Utils.findRequiredView(view, R.id.llyt_tv_search, "field 'llytTvSearch' and method 'onClickView'");
        target.llytTvSearch = Utils.castView(searchView, R.id.llyt_tv_search, "field 'llytTvSearch'", LinearLayout.class);
        this.searchView = searchView;
        searchView.setOnClickListener(new YeWenLocationSearchClickListener(this, target));

        // The search box carries two hooks, an editor action and a text watcher, and unbind undoes
        // both.
        View searchInputView = Utils.findRequiredView(view, R.id.et_search, "field 'etSearch', method 'onEditorAction', and method 'onTextChanged'");
        target.etSearch = Utils.castView(searchInputView, R.id.et_search, "field 'etSearch'", EditText.class);
        this.searchInputView = searchInputView;
        ((TextView) searchInputView).setOnEditorActionListener(new YeWenLocationEditorActionListener(this, target));
        TextWatcher searchInputWatcher;
        searchInputWatcher = new YeWenLocationSearchWatcher(this, target);
        // The watcher is stored before it is added, so unbind can remove this exact instance.
        this.searchWatcher = searchInputWatcher;
        ((TextView) searchInputView).addTextChangedListener(searchInputWatcher);

        target.llytEtSearch = Utils.findRequiredViewAsType(view, R.id.llyt_et_search, "field 'llytEtSearch'", LinearLayout.class);

        View listView = Utils.findRequiredView(view, R.id.lv_location_list, "field 'lvLocationList' and method 'onItemClick'");
        target.lvLocationList = Utils.castView(listView, R.id.lv_location_list, "field 'lvLocationList'", PullToRefreshListView.class);
        this.listView = listView;
        ((AdapterView<?>) listView).setOnItemClickListener(new YeWenLocationItemClickListener(this, target));

        target.loadView = Utils.findRequiredViewAsType(view, R.id.load_view, "field 'loadView'", LoadingView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A repeated unbind throws here rather than calling into views that were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvTitle = null;
        target.tvAction = null;
        target.llytTvSearch = null;
        target.etSearch = null;
        target.llytEtSearch = null;
        target.lvLocationList = null;
        target.loadView = null;

        // Listeners are removed after the activity's fields are nulled, using this binding's own
        // view references.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        ((TextView) searchInputView).setOnEditorActionListener(null);
        ((TextView) searchInputView).removeTextChangedListener(searchWatcher);
        searchWatcher = null;
        searchInputView = null;
        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;
        // Cleared last, so the guard above catches any later call.
        this.target = null;
    }
}
