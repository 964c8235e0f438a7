/*
 * Connects the location-publishing activity's views to its fields and forwards back and search
 * clicks, search editor actions, search text changes and list item clicks to the activity's
 * handler methods. The constructor looks up each required view by id under the given root, casts
 * it and assigns it to the activity. It also keeps each view that got a listener in a field here,
 * so that unbind can detach exactly those listeners. The constructor runs once per binding and
 * unbind once; a second unbind throws.
 */
package com.dortavel.dongdong.circle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

public class YeWenPublishLocationActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null target marks bindings that are already released.
     */
    private YeWenPublishLocationActivity target;

    /**
     * The views below are kept only so unbind can remove the listeners set on them.
     */
    private View ivBackView;
    private View llytTvSearchView;
    private View etSearchView;
    /**
     * The same watcher instance must be kept, because removeTextChangedListener only detaches the
     * object that was added.
     */
    private TextWatcher etSearchTextWatcher;
    private View lvLocationListView;

    public YeWenPublishLocationActivity_ViewBinding(YeWenPublishLocationActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public YeWenPublishLocationActivity_ViewBinding(final YeWenPublishLocationActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is not under source, and the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Butterknife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llyt_tv_search, "field 'llytTvSearch' and method 'onClickView'");
        target.llytTvSearch = Utils.castView(view, R.id.llyt_tv_search, "field 'llytTvSearch'", LinearLayout.class);
        llytTvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_search,
                "field 'etSearch', method 'onEditorAction', and method 'onTextChanged'");
        target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
        etSearchView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                    KeyEvent event) {
                // The activity's return value is passed straight back, so the activity decides
                // whether the editor action is consumed.
                return target.onEditorAction(Utils.castParam(textView, "onEditorAction", 0, "onEditorAction", 0, EditText.class), actionId, event);
            }
        });
        // Only afterTextChanged forwards, giving the activity the finished Editable once per edit,
        // while the other two callbacks do nothing.
        etSearchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onTextChanged(Utils.castParam(editable, "afterTextChanged", 0, "onTextChanged", 0, CharSequence.class));
            }
        };
        ((TextView) view).addTextChangedListener(etSearchTextWatcher);
        target.llytEtSearch = Utils.findRequiredViewAsType(source, R.id.llyt_et_search, "field 'llytEtSearch'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.lv_location_list, "field 'lvLocationList' and method 'onItemClick'");
        target.lvLocationList = Utils.castView(view, R.id.lv_location_list, "field 'lvLocationList'", PullToRefreshListView.class);
        lvLocationListView = view;
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // Only the adapter position reaches the activity; the clicked view and row id are
                // dropped.
                target.onItemClick(position);
            }
        });
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared first, so a repeated unbind hits
        // the exception instead of nulling fields twice.
        YeWenPublishLocationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvAction = null;
        target.llytTvSearch = null;
        target.etSearch = null;
        target.llytEtSearch = null;
        target.lvLocationList = null;
        target.loadView = null;

        // Listeners are detached so the views no longer hold the anonymous classes that reference
        // the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llytTvSearchView.setOnClickListener(null);
        llytTvSearchView = null;
        ((TextView) etSearchView).setOnEditorActionListener(null);
        ((TextView) etSearchView).removeTextChangedListener(etSearchTextWatcher);
        etSearchTextWatcher = null;
        etSearchView = null;
        ((AdapterView) lvLocationListView).setOnItemClickListener(null);
        lvLocationListView = null;
    }
}
