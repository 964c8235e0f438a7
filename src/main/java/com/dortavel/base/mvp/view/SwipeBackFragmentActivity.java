/*
 * Support FragmentActivity base that, when isSwipeBackEnable returns true, attaches
 * SwipeBackHelper in onCreate, forwards onPostCreate and onDestroy to it, and finishes the
 * activity through ActivityFinisher after a swipe begins at the edge. On/off and relate behaviour
 * follow AboutActivity's static flags at the time onCreate runs.
 */
package com.dortavel.base.mvp.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dortavel.common.util.ActivityFinisher;
import com.dortavel.dongdong.AboutActivity;
import com.dortavel.widget.swipeback.SwipeBackHelper;
import com.dortavel.widget.swipeback.SwipeBackListener;

public abstract class SwipeBackFragmentActivity extends FragmentActivity {

    /**
     * Called in three callbacks; returning a stable value keeps attach, onPostCreate and onDestroy
     * on the helper paired.
     */
    protected abstract boolean isSwipeBackEnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.attach(this);
            // Relate mode is !IS_SWIPE_BACK_ENABLE || IS_OPEN_SWIPE_RELATE_ENABLE: true, false
            // gives off; false, anything gives on.
            SwipeBackHelper.getHelper(this)
                    .setSwipeBackEnable(AboutActivity.IS_SWIPE_BACK_ENABLE)
                    .setSensitivity(0.1f)
                    .setScrollThreshold(0.5f)
                    .setSwipeRelateEnabled(!AboutActivity.IS_SWIPE_BACK_ENABLE || AboutActivity.IS_OPEN_SWIPE_RELATE_ENABLE)
                    .setAnimationDuration(300)
                    .setSwipeListener(new SwipeBackListener() {
                        // Links the two callbacks: an edge touch arms it, and the next scroll
                        // change, at any percent, disarms it and finishes the activity once.
                        boolean edgeTouched = false;

                        @Override
                        public void onScrollChange(float percent, int mode) {
                            if (edgeTouched) {
                                edgeTouched = false;
                                ActivityFinisher.finish(SwipeBackFragmentActivity.this);
                            }
                        }

                        @Override
                        public void onScrollFinished() {
                        }

                        @Override
                        public void onEdgeTouch() {
                            edgeTouched = true;
                        }
                    });
        }
    }

    /**
     * Gated like onCreate, so the helper only sees onPostCreate for an attached activity.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    /**
     * Detaches the helper under the same check that attached it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onDestroy(this);
        }
    }
}
