package com.scwang.smartrefresh.layout.impl;

import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.util.ScrollBoundaryUtil;

/**
 * Asks the delegate if one is set, otherwise checks the view against the last motion event.
 */

public class ScrollBoundaryDeciderAdapter implements ScrollBoundaryDecider {

    /**
     * Stays null until setActionEvent(MotionEvent) is called, and is handed on unchanged to the checks below.
     */
    MotionEvent actionEvent;
    ScrollBoundaryDecider delegate;

    public void setActionEvent(MotionEvent event) {
        this.actionEvent = event;
    }

    @Override
    public boolean canRefresh(View view) {
        // A set delegate takes over fully, and the stored event is then not used.
        if (delegate != null) {
            return delegate.canRefresh(view);
        }
        return ScrollBoundaryUtil.canRefresh(view, actionEvent);
    }

    @Override
    public boolean canLoadmore(View view) {
        if (delegate != null) {
            return delegate.canLoadmore(view);
        }
        return ScrollBoundaryUtil.canLoadmore(view, actionEvent);
    }
}
