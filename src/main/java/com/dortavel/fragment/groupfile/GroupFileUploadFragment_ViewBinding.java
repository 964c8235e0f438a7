/*
 * Looks up the fragment's upload ListView and LoadingView in a given root view and stores them on
 * the fragment. unbind clears both fields and may run only once per binding.
 */
package com.dortavel.fragment.groupfile;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class GroupFileUploadFragment_ViewBinding implements Unbinder {
    private GroupFileUploadFragment target;

    public GroupFileUploadFragment_ViewBinding(GroupFileUploadFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the root or the view there has another
        // type, so a mismatched layout fails here rather than leaving a null field.
        target.rclyUpload = Utils.findRequiredViewAsType(source, R.id.rcly_upload, "field 'rclyUpload'", ListView.class);
        target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        GroupFileUploadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclyUpload = null;
        target.lvLoadView = null;
    }
}
