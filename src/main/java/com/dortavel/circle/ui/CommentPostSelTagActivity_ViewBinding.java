/*
 * Connects a CommentPostSelTagActivity to its layout. The constructor looks up each required view
 * by id, casts it, stores it on the target, and routes clicks on the back and action views to
 * onClickView. Only those two views get listeners, so only they are kept for unbind. Unbind then
 * clears the target's view fields, detaches both listeners and drops the target, and it may
 * succeed only once.
 */
package com.dortavel.circle.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

/**
 * The type parameter lets any subclass of the activity reuse this binding.
 */
public class CommentPostSelTagActivity_ViewBinding<T extends CommentPostSelTagActivity> implements Unbinder {
    protected T target;

    /**
     * Only views with listeners are stored, so unbind can remove those listeners after clearing
     * the target's fields.
     */
    private View ivBackView;
    private View tvActionView;

    public CommentPostSelTagActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type throws here with the quoted description, so a layout
        // mismatch fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Unlike the comment screen's title, this title gets no click handler, so it is bound by
        // lookup and cast alone.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClickView'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
        tvActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // The two tag flows, the hint, the loading view and the selected-tag frame are looked up
        // and stored without listeners.
        target.tflyTagSelect = Utils.findRequiredViewAsType(source, R.id.tfly_tag_select, "field 'tflyTagSelect'", TagFlowLayout.class);
        target.tflyTagRepository = Utils.findRequiredViewAsType(source, R.id.tfly_tag_repository, "field 'tflyTagRepository'", TagFlowLayout.class);
        target.tvTagHint = Utils.findRequiredViewAsType(source, R.id.tv_tag_hint, "field 'tvTagHint'", TextView.class);
        target.llytLoadView = Utils.findRequiredViewAsType(source, R.id.llyt_loadview, "field 'llytLoadView'", LoadingView.class);
        target.flSelTag = Utils.findRequiredViewAsType(source, R.id.fl_sel_tag, "field 'flSelTag'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds the target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvTitle = null;
        target.tvAction = null;
        target.tflyTagSelect = null;
        target.tflyTagRepository = null;
        target.tvTagHint = null;
        target.llytLoadView = null;
        target.flSelTag = null;

        // The listeners capture the target, so detaching them keeps the views from holding the
        // activity once unbound.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvActionView.setOnClickListener(null);
        tvActionView = null;
        // Nulling the target last is what makes a repeated unbind throw.
        this.target = null;
    }
}
