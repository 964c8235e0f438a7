// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/** Handed to the header and footer when they are laid out. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
