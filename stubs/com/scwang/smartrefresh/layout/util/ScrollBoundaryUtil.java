// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Whether a view (or the child under the touch point) can still scroll up / down. */
public class ScrollBoundaryUtil {

    public static boolean canRefresh(View target, MotionEvent event) {
        return !canScroll(target, event, -1);
    }

    public static boolean canLoadmore(View target, MotionEvent event) {
        return !canScroll(target, event, 1);
    }

    private static boolean canScroll(View view, MotionEvent event, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) view;
            float x = event.getX() + group.getScrollX(), y = event.getY() + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    MotionEvent inner = MotionEvent.obtain(event);
                    inner.offsetLocation(group.getScrollX() - child.getLeft(), group.getScrollY() - child.getTop());
                    boolean can = canScroll(child, inner, direction);
                    inner.recycle();
                    return can;
                }
            }
        }
        return false;
    }
}
