package com.dortavel.base.mvp.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dortavel.common.util.ActivityFinisher;
import com.dortavel.dongdong.AboutActivity;
import com.dortavel.widget.swipeback.SwipeBackHelper;
import com.dortavel.widget.swipeback.SwipeBackListener;

/**
 * AppCompatActivity base that attaches SwipeBackHelper in onCreate when isSwipeBackEnable returns
 * true, passes onPostCreate and onDestroy on to it, and ends the activity through ActivityFinisher
 * once an edge touch is followed by scrolling. The swipe and relate settings come from
 * AboutActivity's static flags, read at each onCreate.
 */
public abstract class SwipeBackCompatActivity extends AppCompatActivity {

    /**
     * Evaluated separately in onCreate, onPostCreate and onDestroy, so a value that changes
     * between them would leave attach and the helper's later calls unpaired.
     */
    protected abstract boolean isSwipeBackEnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.attach(this);
            // Example: IS_SWIPE_BACK_ENABLE false gives relate on; true with
            // IS_OPEN_SWIPE_RELATE_ENABLE false gives relate off.
            SwipeBackHelper.getHelper(this)
                    .setSwipeBackEnable(AboutActivity.IS_SWIPE_BACK_ENABLE)
                    .setSensitivity(0.1f)
                    .setScrollThreshold(0.5f)
                    .setSwipeRelateEnabled(!AboutActivity.IS_SWIPE_BACK_ENABLE || AboutActivity.IS_OPEN_SWIPE_RELATE_ENABLE)
                    .setAnimationDuration(300)
                    .setSwipeListener(new SwipeBackListener() {
                        // Becomes true on onEdgeTouch; the first onScrollChange after it finishes
                        // the activity whatever the percent, and resets it so later scrolls do not
                        // finish it again.
                        boolean edgeTouched = false;

                        @Override
                        public void onScrollChange(float percent, int mode) {
                            if (edgeTouched) {
                                edgeTouched = false;
                                ActivityFinisher.finish(SwipeBackCompatActivity.this);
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
     * Only forwards to the helper when onCreate attached it, since both check isSwipeBackEnable.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    /**
     * Releases the helper for this activity under the same condition that attached it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isSwipeBackEnable()) {
            SwipeBackHelper.onDestroy(this);
        }
    }
}
