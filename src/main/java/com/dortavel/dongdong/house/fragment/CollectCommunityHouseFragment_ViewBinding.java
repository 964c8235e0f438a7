/*
 * Fills the fragment's two view fields from the inflated view and fails on either missing id.
 * unbind nulls those fields and throws if called a second time, because the target reference is
 * cleared on the first call.
 */
package com.dortavel.dongdong.house.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CollectCommunityHouseFragment_ViewBinding implements Unbinder {
    private CollectCommunityHouseFragment target;

    public CollectCommunityHouseFragment_ViewBinding(CollectCommunityHouseFragment target, View source) {
        this.target = target;

        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
        target.rclvList = Utils.findRequiredViewAsType(source, R.id.rclv_list, "field 'rclvList'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        CollectCommunityHouseFragment target = this.target;
        // The target reference is cleared on the first unbind, so a repeated call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadView = null;
        target.rclvList = null;
    }
}
