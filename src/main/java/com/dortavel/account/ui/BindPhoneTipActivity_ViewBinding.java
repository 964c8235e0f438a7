/*
 * Binding object that ButterKnife uses for BindPhoneTipActivity. The constructor assigns the three
 * TextView fields on the target and sends clicks on bind and cancel to onViewClicked. unbind
 * reverses all of it.
 */
package com.dortavel.account.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class BindPhoneTipActivity_ViewBinding<T extends BindPhoneTipActivity> implements Unbinder {
    protected T target;
    private View tvBindView;
    private View tvCancelView;

    public BindPhoneTipActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequired helpers throw IllegalStateException, naming the quoted description, if
        // the id is absent from source.
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
        target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
        tvBindView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
        // after this click, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so unbind can succeed only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMessage = null;
        target.tvBind = null;
        target.tvCancel = null;

        // Listeners are removed so the views no longer reach the target through their click
        // callbacks.
        tvBindView.setOnClickListener(null);
        tvBindView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;

        this.target = null;
    }
}
