/*
 * Drives drag sorting of the category list; long press and swipe are off, so drags start only when
 * the caller begins them. getMovementFlags refuses the first-row category, creates a 1.2x copy of
 * the item layout once over the RecyclerView's parent, and copies the dragged text into it.
 * onSelectedChanged shows and colors that copy, onChildDraw moves it with the finger, and onMove
 * hands each step to the adapter's ItemMoveListener. setContext must be called before any drag,
 * because the toasts and colors read that context.
 */
package com.dortavel.module.toutiao;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

public class DragSortCallback extends ItemTouchHelper.Callback {

    private TextView dragView;
    private Context context;

    //设置可以拖动的方向，上下左右
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (Integer.parseInt(viewHolder.itemView.getTag().toString()) == CategoryAdapter.recommendCategoryId) {
            IntentNavigator.showToast(context, (Object) "推荐不能拖动排序");
            return 0;
        }
        if (this.dragView == null) {
            // The floating copy is built on the first drag and then reused; it is added last to
            // the parent so it draws over the list. The item layout's root is cast to TextView
            // here and below.
            this.dragView = (TextView) LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.recycler_item_toutiao, recyclerView, false);
            // Text size and layout width and height are scaled by 1.2, so the copy is drawn larger
            // than the row.
            this.dragView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.dragView.getTextSize() * 1.2f);
            ViewGroup.LayoutParams lp = this.dragView.getLayoutParams();
            lp.width *= 1.2f;
            lp.height *= 1.2f;
            ViewGroup rootView = (ViewGroup) recyclerView.getParent();
            rootView.addView(this.dragView, rootView.getChildCount());
        }
        this.dragView.setText(((TextView) viewHolder.itemView).getText());
        int dragFlags;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Grid layouts allow drags in all four directions, other layouts only up and down; swiping
        // is never allowed.
        if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // 最终的标记
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 拖动时调用
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dest) {
        // Moves are allowed only between holders whose getItemViewType() values match.
        if (src.getItemViewType() != dest.getItemViewType()) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Each step is forwarded with both current adapter positions; returning true tells
        // ItemTouchHelper the move happened.
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(src.getAdapterPosition(), dest.getAdapterPosition());
        }
        return true;
    }

    /**
     * 拖动状态改变时调用: 开始拖动时显示dragView, 回到空闲状态时隐藏dragView
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // start drag animation
            if (viewHolder instanceof DragStateHolder) {
                ((DragStateHolder) viewHolder).onDragStarted();
                this.dragView.setVisibility(View.VISIBLE);
                // The colors match bindItem: the selected id gets sort_select and color_7, and all
                // others get sort_unselect and color_6.
                if (Integer.parseInt(viewHolder.itemView.getTag().toString()) == CategoryAdapter.selectedCategoryId) {
                    dragView.setBackgroundResource(R.drawable.sort_select);
                    dragView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
                } else {
                    dragView.setBackgroundResource(R.drawable.sort_unselect);
                    dragView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_6));
                }
            }
        } else {
            // The idle state means the drag has ended, so the copy stays hidden until the next
            // drag.
            this.dragView.setVisibility(View.GONE);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当动画执行完毕后调用
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the drop animation is over, so onDragEnded redraws the list only
        // after the item has settled.
        if (viewHolder instanceof DragStateHolder) {
            ((DragStateHolder) viewHolder).onDragEnded();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // The offsets keep the copy near the moving row: a row at left 100 with width 200, dragged
        // by dX 30, puts the copy at x = 100 + 30 + 20 = 150; y shifts up by 10% of the row
        // height.
        dragView.setX(itemView.getLeft() + dX + itemView.getWidth() * 0.1f);
        dragView.setY(itemView.getTop() + dY - itemView.getHeight() * 0.1f);
        dragView.invalidate();
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
