/*
 * Adds horizontal gaps between the items of a RecyclerView. The first item gets a 14dp gap on the
 * left and every later item gets 5dp. Only the last item gets a 14dp gap on the right. Top and
 * bottom gaps are always zero.
 */
package com.dortavel.module.circle.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortavel.common.util.DensityUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeMargin = 0;
    public ItemSpacingDecoration (Context context) {
        spacing = DensityUtils.dip2px(context.getApplicationContext(), 5.0F);
        edgeMargin = DensityUtils.dip2px(context.getApplicationContext(), 14.0F);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // All four sides are reset first, so no value from the super call or an earlier pass
        // carries over.
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.top = 0;

        // With three items the left/right offsets are 14/0, 5/0 and 5/14 dp. A single item is both
        // first and last, so it gets 14 dp on each side.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = edgeMargin;
        } else {
            outRect.left = spacing;
        }

        if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
            outRect.right = edgeMargin;
        } else {
            outRect.right = 0;
        }
    }
}
