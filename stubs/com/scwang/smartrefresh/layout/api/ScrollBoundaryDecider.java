// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Tells whether the content is at its top (may refresh) or at its bottom (may load more). */
public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
