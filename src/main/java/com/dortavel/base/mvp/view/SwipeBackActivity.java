/*
 * Activity base that, when a subclass returns true from isSwipeBackEnable, attaches
 * SwipeBackHelper in onCreate and forwards onPostCreate and onDestroy to it. A listener finishes
 * the activity through ActivityFinisher once a swipe starts from the edge. Whether swiping is on
 * is read from AboutActivity's static flags at each onCreate.
 */
package com.dortavel.base.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.dortavel.common.util.ActivityFinisher;
import com.dortavel.dongdong.AboutActivity;
import com.dortavel.widget.swipeback.SwipeBackHelper;
import com.dortavel.widget.swipeback.SwipeBackListener;

public abstract class SwipeBackActivity extends Activity {

    /**
     * Read in onCreate, onPostCreate and onDestroy; it must give the same answer each time so the
     * helper is only told about an activity it was attached to.
     */
    protected abstract boolean isSwipeBackEnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.attach(this);
            // Relate mode is off only when swipe-back is on and IS_OPEN_SWIPE_RELATE_ENABLE is
            // false; when swipe-back is off it is on.
            SwipeBackHelper.getHelper(this)
                    .setSwipeBackEnable(AboutActivity.IS_SWIPE_BACK_ENABLE)
                    .setSensitivity(0.1f)
                    .setScrollThreshold(0.5f)
                    .setSwipeRelateEnabled(!AboutActivity.IS_SWIPE_BACK_ENABLE || AboutActivity.IS_OPEN_SWIPE_RELATE_ENABLE)
                    .setAnimationDuration(300)
                    .setSwipeListener(new SwipeBackListener() {
                        // Set by onEdgeTouch and cleared by the next onScrollChange, which
                        // finishes at any percent; clearing it stops later scroll events from
                        // finishing again.
                        boolean edgeTouched = false;

                        @Override
                        public void onScrollChange(float percent, int mode) {
                            if (edgeTouched) {
                                edgeTouched = false;
                                ActivityFinisher.finish(SwipeBackActivity.this);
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
     * Uses the same gate as onCreate, so onPostCreate reaches the helper only when attach was
     * called.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onDestroy(this);
        }
    }
}
