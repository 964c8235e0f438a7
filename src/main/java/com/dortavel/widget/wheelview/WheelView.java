/*
 * Draws a picker column: a vertical strip of item views from the adapter, built around the current
 * item and shifted so the current item sits between two gray lines in the middle. Touches go
 * through a GestureDetector. Drags add pixels to scrollingOffset, and each whole item height of
 * offset moves currentItem by one; flings, and releases past half an item, turn by whole items.
 * Changes of the current item go to the changed listeners, and the start and end of a drag to the
 * scroll listeners. The built strip is cached in itemsLayout and dropped when the item, adapter,
 * cyclic flag or size changes, then rebuilt on the next draw.
 */
package com.dortavel.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items around the current one, which sits in the middle
 * between two lines. Dragging or flinging turns the wheel item by item; a cyclic wheel wraps
 * around at its ends.
 */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    /**
     * Index of the item between the lines; setCurrentItem keeps it within 0..count-1.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Height of one slot, taken from the tallest item view; 0 until a build finds a view taller
     * than 0.
     */
    private int itemHeight;
    /**
     * Pixels the strip is dragged past the current item, positive downward. doScroll keeps its
     * size below one item height.
     */
    private int scrollingOffset;
    private boolean scrolling;
    private LinearLayout itemsLayout;
    /**
     * Index of the top slot in itemsLayout; for a wheel that is not cyclic it may be negative or
     * past the end.
     */
    private int firstItem;
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scrolls and
                // flings.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so it is negated: a finger
                // moving down gives a positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (itemHeight > 0) {
                    // One item is turned per 8 item heights per second of speed. With 50 px items,
                    // a fling at -1200 px/s gives 1200 / 400 = 3 items forward. Slower flings give
                    // 0, which only ends the scroll.
                    int items = (int) (-velocityY / (itemHeight * 8f));
                    turn(items);
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Dropping the strip makes the next onDraw rebuild it from the new adapter. itemHeight
        // keeps its old value until then.
        itemsLayout = null;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height is itemHeight times this count, hence a new layout pass.
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        itemsLayout = null;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // A wheel that is not cyclic ignores out-of-range indexes instead of clamping them.
        // Callers that need clamping, doScroll and turn, clamp first.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps in both directions. With 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9, and
            // 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The offset is reset here, so a caller that keeps a remainder must set it again after
            // this call, as doScroll does.
            scrollingOffset = 0;
            itemsLayout = null;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    /**
     * Adds to the same list as addChangedListener, so both receive the same onChanged calls;
     * addScrollingListener likewise matches addScrollListener.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        // The flag makes onScrollingStarted fire once per drag, although onScroll calls this on
        // every move.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the wheel by a pixel distance; whole items change the current item. */
    private void doScroll(int delta) {
        // Before any build there is no item height to count steps with, so drags are ignored.
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so steps counts whole items in either direction.
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            // A positive offset (strip moved down) brings earlier items to the middle, hence the
            // minus.
            int target = currentItem - steps;
            int count = itemCount();
            if (!cyclic) {
                target = Math.max(0, Math.min(count - 1, target));
            }
            // With 40 px items, current item 5 and an offset of 95, steps is 2, the target is 3
            // and the remainder is 15. The remainder is put back after setCurrentItem has cleared
            // the offset.
            int remainder = scrollingOffset - steps * itemHeight;
            setCurrentItem(target);
            scrollingOffset = remainder;
            // At an end of a wheel that is not cyclic the leftover is dropped, so dragging beyond
            // that end never builds up a whole item of offset.
            if (!cyclic && (target == 0 || target == count - 1)) {
                scrollingOffset = 0;
            }
        }
        invalidate();
    }

    private void turn(int items) {
        scrollingOffset = 0;
        int target = currentItem + items;
        if (!cyclic) {
            // Clamped here, so a long fling past an end stops on the end item instead of being
            // ignored by setCurrentItem.
            target = Math.max(0, Math.min(itemCount() - 1, target));
        }
        setCurrentItem(target);
        // A turn always ends the scroll state, so the scroll listeners hear the end once the wheel
        // settles.
        finishScrolling();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Still returns true, so a disabled wheel, or one with no adapter, swallows touches.
            return true;
        }
        // The detector runs first, so on ACTION_UP a fling has already turned the wheel and
        // cleared the offset before the check below.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release, an offset over half an item turns one more item in the drag's direction.
            // With 40 px items, an offset of -25 turns forward by one, while 15 snaps back to 0.
            if (Math.abs(scrollingOffset) > itemHeight / 2 && itemHeight > 0) {
                turn(scrollingOffset > 0 ? -1 : 1);
            } else {
                scrollingOffset = 0;
                finishScrolling();
                invalidate();
            }
        }
        return true;
    }

    /** Builds the item views around the current item. */
    private void buildItems(int width) {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // The strip gets one slot more than half the visible count on each side. For 5 visible
        // items, half is 3, so slots run from current - 3 to current + 3, 7 in all. That leaves a
        // spare slot above and below for the strip to slide into.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int count = itemCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            int index = i;
            // A cyclic wheel maps each slot index into range, so the strip wraps. For one that is
            // not, slots outside 0..count-1 become blank views.
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            if (index >= 0 && index < count) {
                // No view is passed for reuse, so the adapter makes fresh views on each build.
                view = adapter.getItem(index, null, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Exact width and unspecified height give each view its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int maxHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            maxHeight = Math.max(maxHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        // If every view measures 0 tall, the old itemHeight is kept.
        if (maxHeight > 0) {
            itemHeight = maxHeight;
        }
        // Every slot, empty or holding a larger item, takes the items' height, as onDraw shifts by whole items.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
        }
        // Measured again so the fixed slot heights take effect before layout.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Builds early, only to learn itemHeight before the size is settled. onSizeChanged then
        // drops this strip, and onDraw builds it again at the final width.
        if (adapter != null && itemHeight == 0 && width > 0) {
            buildItems(width);
        }
        // Asks for visibleItems slots: 5 items of 48 px ask for 240 px. Before any item height is
        // known, the request is only visibleItems pixels.
        int height = Math.max(itemHeight, 1) * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip was built for the old width, so it is rebuilt on the next draw.
        itemsLayout = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || itemCount() == 0) {
            return;
        }
        if (itemsLayout == null) {
            buildItems(getWidth());
        }
        // A build leaves itemHeight at 0 when every view measures 0 tall; nothing is drawn then.
        if (itemHeight == 0) {
            return;
        }
        // Top of the middle slot; with a 240 px view and 48 px items it is 96.
        int center = (getHeight() - itemHeight) / 2;
        canvas.save();
        // Shifts the strip so the current item's slot starts at center. That slot is currentItem -
        // firstItem, the half used at build time, and the drag offset is added on top. With half 3
        // and 48 px items, the shift is 96 - 144 + offset.
        canvas.translate(0, center - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two lines frame the middle slot, drawn after restore so they stay fixed while the
        // strip moves.
        canvas.drawLine(0, center, getWidth(), center, linePaint);
        canvas.drawLine(0, center + itemHeight, getWidth(), center + itemHeight, linePaint);
    }
}
