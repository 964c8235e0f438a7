/*
 * Binds proView and rlcyPost from the inflated view for CommunityChatFragment and clears them on
 * unbind, which throws if called a second time.
 */
package com.dortavel.fragment.circle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommunityChatFragment_ViewBinding implements Unbinder {
    private CommunityChatFragment chatFragment;

    public CommunityChatFragment_ViewBinding(CommunityChatFragment chatFragment, View source) {
        this.chatFragment = chatFragment;

        // Each required lookup fails with a message naming the field when the id is missing or its
        // view has the wrong type.
        chatFragment.proView = Utils.findRequiredViewAsType(source, R.id.pro_view, "field 'proView'", LoadingView.class);
        chatFragment.rlcyPost = Utils.findRequiredViewAsType(source, R.id.rlcy_post, "field 'rlcyPost'", XRecyclerView.class);

    }

    @Override
    public void unbind() {
        CommunityChatFragment target = this.chatFragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes a repeated unbind reach the exception above.
        this.chatFragment = null;
        target.proView = null;
        target.rlcyPost = null;
    }
}
