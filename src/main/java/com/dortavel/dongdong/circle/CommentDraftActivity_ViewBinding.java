/*
 * Looks up the views of CommentDraftActivity's layout, stores them in its fields, and routes
 * back-button clicks to onClickView. unbind undoes all of this. The one-argument constructor
 * searches under the window's decor view, and the two-argument one accepts any root view. Every
 * lookup is required, so a missing id fails at construction with the quoted field name in the
 * message.
 */
package com.dortavel.dongdong.circle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommentDraftActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a second unbind finds null and throws.
     */
    private CommentDraftActivity target;

    /**
     * Held separately so that unbind can still remove the click listener after the target's ivBack
     * field is cleared.
     */
    private View ivBackView;

    public CommentDraftActivity_ViewBinding(CommentDraftActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommentDraftActivity_ViewBinding(final CommentDraftActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a fast
        // double tap reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.llytLoading = Utils.findRequiredViewAsType(source, R.id.llyt_loading, "field 'llytLoading'", LoadingView.class);
    }

    @Override
    public void unbind() {
        CommentDraftActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.ivBack = null;
        target.rvList = null;
        target.llytLoading = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;

        this.target = null;
    }
}
