// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/** The view below the content that is pulled up to load more. */
public interface RefreshFooter extends RefreshInternal {
    void onPullingUp(float percent, int offset, int height, int maxDragHeight);

    void onPullReleasing(float percent, int offset, int height, int maxDragHeight);
}
