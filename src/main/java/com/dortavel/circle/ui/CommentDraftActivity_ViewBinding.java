/*
 * Binds the views of the CommentDraftActivity layout into the activity's fields and sends taps on
 * the back image to the activity's onClickView method. unbind reverses this, so the activity no
 * longer holds the views or the listener.
 */
package com.dortavel.circle.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommentDraftActivity_ViewBinding<T extends CommentDraftActivity> implements Unbinder {
    /**
     * Set to null by unbind, so a non-null value means the bindings are still live.
     */
    protected T target;
    private View ivBackView;

    public CommentDraftActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept only so unbind can remove the click listener from this same view later.
        ivBackView = view;
        // DebouncingOnClickListener drops taps that come too quickly after another one, so rapid
        // repeat taps reach onClickView once.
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
        T target = this.target;
        // A second call throws here, because the first call already cleared target.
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
