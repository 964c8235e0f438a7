/*
 * Looks up the two views GroupFileDownloadFragment binds and assigns them to its fields when
 * constructed. unbind clears both fields and the link to the fragment, and may be called only
 * once.
 */
package com.dortavel.fragment.groupfile;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class GroupFileDownloadFragment_ViewBinding implements Unbinder 
{
    private GroupFileDownloadFragment target;

    public GroupFileDownloadFragment_ViewBinding(GroupFileDownloadFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, so the layout
        // must hold both ids.
        target.lvDownload = Utils.findRequiredViewAsType(source, R.id.lv_download, "field 'lvDownload'", ListView.class);
        target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
    }

    @Override
    public void unbind()
    {
        GroupFileDownloadFragment target = this.target;
        if (target == null)
        {
            // A second unbind lands here because target was cleared on the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.lvDownload = null;
        target.lvLoadView = null;
    }
}
