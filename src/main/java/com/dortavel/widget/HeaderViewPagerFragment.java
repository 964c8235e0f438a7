package com.dortavel.widget;

import android.view.View;

import com.dortavel.base.BaseFragment;

/**
 * A page of a HeaderViewPagerLayout: the layout scrolls the header until the page's scrollable
 * view reaches its top.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment {

    /**
     * The list or scroll view of this page that the header layout checks and scrolls.
     */
    public abstract View getScrollableView();
}
