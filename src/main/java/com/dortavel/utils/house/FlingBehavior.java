/*
 * An AppBarLayout behavior that adjusts nested flings from a scrolling child. It remembers the
 * direction of the last pre-scroll and uses it to flip or keep the fling velocity before passing
 * the fling to the base behavior.
 */
package com.dortavel.utils.house;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior
{
    private boolean scrollingDown;

    public FlingBehavior() { }
    public FlingBehavior(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed)
    {
        // The sign is flipped when it disagrees with the last scroll direction. For example,
        // velocityY 800 after an upward scroll (scrollingDown false) becomes -800.
        float processedVelocity = (velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown) ? -velocityY : velocityY;
        if (target instanceof RecyclerView && processedVelocity < 0)
        {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // For an upward fling in a RecyclerView, the fling counts as consumed while the first
            // visible child's adapter position is past 3.
            consumed = childAdapterPosition > 3;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, processedVelocity, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the base call, so the next onNestedFling sees the direction of the most
        // recent pre-scroll.
        scrollingDown = dy > 0;
    }
}
