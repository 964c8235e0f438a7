/*
 * Fills proView and rlcyPost in a CommunityChatFragment from the views with ids pro_view and
 * rlcy_post, and fails if either view is missing or has the wrong type. unbind nulls both fields
 * and the target, so a second call throws IllegalStateException.
 */
package com.dortavel.circle.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommunityChatFragment_ViewBinding<T extends CommunityChatFragment> implements Unbinder {
    protected T target;

    public CommunityChatFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
        target.rlcyPost = Utils.findRequiredViewAsType(source, R.id.rlcy_post, "field 'rlcyPost'", XRecyclerView.class);
    }

    public void unbind() {
        T target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.proView = null;
        target.rlcyPost = null;

        this.target = null;
    }
}
