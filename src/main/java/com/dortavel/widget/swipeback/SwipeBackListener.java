package com.dortavel.widget.swipeback;

/**
 * Hears the swipe-back gesture of a page.
 */
public interface SwipeBackListener {
    /** A touch started at the left edge. */
    void onEdgeTouch();

    /** The page moved; percent is how far (0 to 1) it is moved to the right. */
    void onScrollChange(float percent, int mode);

    /** The page was swiped away. */
    void onScrollFinished();
}
