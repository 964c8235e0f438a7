package com.dortavel.account.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

/**
 * Binds SelecteAccountActivity's views for ButterKnife. The constructor finds each view in source,
 * stores it in the target's fields and wires the back and action views to target.onViewClicked.
 * unbind clears those fields and listeners and may run only once.
 */
public class SelecteAccountActivity_ViewBinding<T extends SelecteAccountActivity> implements Unbinder {
    protected T target;

    private View actionView;

    private View backView;

    public SelecteAccountActivity_ViewBinding(final T target, View source) {
        this.target = target;


        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        // findRequiredView fails with the given description if the id is missing from the layout;
        // the view is kept in actionView so unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", FontTextView.class);
        actionView = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rclvAccounts = Utils.findRequiredViewAsType(source, R.id.rclv_accounts, "field 'rclvAccounts'", RecyclerView.class);
        backView = Utils.findRequiredView(source, R.id.imgbtn_back, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is set to null at the end of the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.tvTitle = null;
        target.tvAction = null;
        target.rclvAccounts = null;

        actionView.setOnClickListener(null);
        actionView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
