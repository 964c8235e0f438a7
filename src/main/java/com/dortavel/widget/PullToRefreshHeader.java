/*
 * Header view for the refresh end of a pull-to-refresh list: an inflated container whose height
 * the list sets while the user drags, holding an arrow, a progress bar and a hint text. setState
 * moves among normal, ready and refreshing, flipping the arrow with two 180 ms rotations and
 * showing the progress bar only for refreshing; the stored state turns repeated calls into no-ops.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class PullToRefreshHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintView;
    private Animation rotateUp;
    private Animation rotateDown;
    private int state = STATE_NORMAL;
    private final int maxHeight = 180;

    public PullToRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The container starts at height 0 so the header takes no space until setVisiableHeight
        // grows it; bottom gravity keeps its content at the lower edge as it grows.
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        addView(container, layout);
        setGravity(Gravity.BOTTOM);
        arrowView = (ImageView)findViewById(R.id.pulltorefresh_header_arrow);
        hintView = (TextView)findViewById(R.id.pulltorefresh_header_hint_textview);
        progressBar = (ProgressBar)findViewById(R.id.pulltorefresh_header_progressbar);

        rotateUp = new RotateAnimation(0.0f,-180.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateUp.setDuration(180);
        // fillAfter holds the arrow at -180 degrees after the animation ends; rotateDown turns it
        // back from there.
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180.0f,0.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }


    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    // refreshing
    public static final int STATE_REFRESHING = 2;

    /**
     * set header state
     * @param state
     */
    public void setState(int state) {
        // Returning on an unchanged state stops repeated drag updates from restarting the arrow
        // animation.
        if (state == this.state) return;

        if (state == STATE_REFRESHING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Coming from ready the arrow rotates back down; coming from refreshing its
                // animation is cleared so it shows unrotated.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDown);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                hintView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUp);
                    hintView.setText(R.string.pull_to_refresh_release_label);
                }
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            // Unknown values get only the visibility changes above and are still stored as the
            // state.
            default:
        }

        this.state = state;
    }

    /**
     * set header visiable height
     * @param height
     */
    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0; a drag taking 20 px from a 10 px header leaves it at 0.
        if (height < 0) {
            height = 0;
        }

        LayoutParams layout = (LayoutParams)container.getLayoutParams();
        layout.height = height;
        container.setLayoutParams(layout);
    }

    /**
     * get header visiable height
     * @return
     */
    public int getVisiableHeight() {
        // Reports the height from the last layout pass, which can lag behind a height just passed
        // to setVisiableHeight.
        return container.getHeight();
    }
}
