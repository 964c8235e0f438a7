// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/** The refresh layout as the listeners, header and footer see it. */
public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshHeader getRefreshHeader();

    RefreshFooter getRefreshFooter();
}
