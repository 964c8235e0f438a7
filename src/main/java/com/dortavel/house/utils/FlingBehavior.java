/*
 * Lets an AppBarLayout react to flings of a nested scrolling child according to the direction the
 * user was last dragging. onNestedPreScroll records that direction in scrollingDown, and
 * onNestedFling later reads it, so the recorded direction comes from whichever pre-scroll ran
 * last. For a RecyclerView child, an upward fling is reported as consumed only once the list has
 * moved past its first few items.
 */
package com.dortavel.house.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {
    private boolean scrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        //Denote that the direction of the fling doesn't   match the direction we're scrolling.
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            velocityY = velocityY * -1;
        }
        // For an upward fling the incoming consumed flag is replaced: the first attached child at
        // adapter position 4 or more gives true, and positions 0 to 3 give false.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Records the direction only after the base class has handled the pre-scroll. A dy of 0
        // counts as not scrolling down.
        scrollingDown = dy > 0;
    }


}
