/*
 * Lets an activity's page be dragged to the right from its left edge. A static map keeps one
 * helper per activity: attach or getHelper create it, onPostCreate wraps the window's content in a
 * SwipeLayout, and onDestroy drops the entry, so the calls follow the activity's lifecycle in that
 * order. The SwipeLayout reads the helper's settings on each touch, moves the content with the
 * finger and reports progress to the listener. On release it either slides the content off to the
 * right and reports onScrollFinished, or slides it back.
 */
package com.dortavel.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Swipe-back for activities: dragging from the left edge moves the page to the right and reports
 * it to the listener; a release past the scroll threshold counts as swiping the page away.
 */
public class SwipeBackHelper {
    /**
     * Keyed by activity. An entry stays until onDestroy removes it, and onPostCreate does nothing
     * for an activity that was never attached.
     */
    private static final Map<Activity, SwipeBackHelper> HELPERS = new HashMap<>();

    private final Activity activity;
    private boolean swipeBackEnable = true;
    /**
     * Fraction of the width, from the left, where a down touch starts a drag; 0.1 on a 1080 px
     * wide layout is the first 108 px.
     */
    private float sensitivity = 0.1f;
    /**
     * Fraction of the width the drag must pass on release; 0.5 means more than half.
     */
    private float scrollThreshold = 0.5f;
    private boolean swipeRelateEnabled;
    /**
     * Milliseconds for the slide out or back after release.
     */
    private int animationDuration = 300;
    private SwipeBackListener listener;

    private SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public static void attach(Activity activity) {
        if (!HELPERS.containsKey(activity)) {
            HELPERS.put(activity, new SwipeBackHelper(activity));
        }
    }

    public static SwipeBackHelper getHelper(Activity activity) {
        attach(activity);
        return HELPERS.get(activity);
    }

    /** Puts the swipe layer around the activity's content once the content exists. */
    public static void onPostCreate(Activity activity) {
        SwipeBackHelper helper = HELPERS.get(activity);
        if (helper != null) {
            helper.install();
        }
    }

    public static void onDestroy(Activity activity) {
        HELPERS.remove(activity);
    }

    public SwipeBackHelper setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public SwipeBackHelper setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackHelper setScrollThreshold(float threshold) {
        scrollThreshold = threshold;
        return this;
    }

    public SwipeBackHelper setSwipeRelateEnabled(boolean enabled) {
        swipeRelateEnabled = enabled;
        return this;
    }

    public SwipeBackHelper setAnimationDuration(int duration) {
        animationDuration = duration;
        return this;
    }

    public SwipeBackHelper setSwipeListener(SwipeBackListener listener) {
        this.listener = listener;
        return this;
    }

    private void install() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // An empty decor is skipped, and so is one already wrapped, so repeated onPostCreate calls
        // wrap the content once.
        if (decor.getChildCount() == 0 || decor.getChildAt(0) instanceof SwipeLayout) {
            return;
        }
        View content = decor.getChildAt(0);
        // The content must leave the decor before it is added to the new layout, as a view can
        // have only one parent.
        decor.removeView(content);
        SwipeLayout layout = new SwipeLayout(activity);
        layout.addView(content);
        decor.addView(layout);
    }

    /** Moves its content with a drag that starts at the left edge. */
    private class SwipeLayout extends FrameLayout {
        private float downX;
        /**
         * True from an ACTION_DOWN inside the edge zone until release or cancel.
         */
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!swipeBackEnable) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Every ACTION_DOWN sets dragging afresh, so a touch outside the edge ends any
                // earlier drag state.
                dragging = ev.getX() < getWidth() * sensitivity;
                if (dragging) {
                    downX = ev.getX();
                    if (listener != null) {
                        listener.onEdgeTouch();
                    }
                }
            }
            // Takes over the gesture only when a move goes right of the down point. Until then,
            // and for taps or leftward moves, the child views get the events.
            return dragging && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() - downX > 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
            // Leftward moves clamp to 0, so the content never goes left of its place. For example,
            // 540 px on a 1080 px layout gives 0.5, which is not past the default threshold of
            // 0.5.
            float dx = Math.max(0, ev.getX() - downX);
            float percent = getWidth() == 0 ? 0 : dx / getWidth();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    content().setTranslationX(dx);
                    if (listener != null) {
                        // The mode argument is always 0 from this call.
                        listener.onScrollChange(percent, 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared before the animation starts, so the next touch is handled afresh.
                    dragging = false;
                    if (percent > scrollThreshold) {
                        // Slides the content one full width to the right, then calls
                        // onScrollFinished. The content stays translated afterwards.
                        content().animate().translationX(getWidth()).setDuration(animationDuration)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onScrollFinished();
                                        }
                                    }
                                });
                    } else {
                        // Below the threshold, the content slides back to its place and the
                        // listener hears nothing more.
                        content().animate().translationX(0).setDuration(animationDuration);
                    }
                    return true;
                // Other actions, such as extra pointers, are consumed while dragging.
                default:
                    return true;
            }
        }
    }
}
