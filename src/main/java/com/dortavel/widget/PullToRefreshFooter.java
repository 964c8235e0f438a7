/*
 * Footer view for the load-more end of a pull-to-refresh list, holding a hint text, a spinning
 * progress view and a content view inside an inflated frame layout. The list stretches it by
 * changing the content's bottom margin while dragging, collapses it through a zero height when
 * loading is off, and drives it with setState values 0, 1 and 2 for idle, release and loading.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.utils.ViewUtils;

public class PullToRefreshFooter extends LinearLayout {
    private TextView hintView;
    private View contentView;
    private View progressView;

    public PullToRefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * set footer state
     * @param state
     */
    public void setState(int state) {
        // Both views start hidden so each state shows only what it needs; states other than 1 and
        // 2 show the hint but keep whatever text it last had.
        hintView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.pull_to_refresh_release_label);
        } else if (state == 2) {
            hintView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.pull_to_refresh_refreshing_label);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set bottom margin
     * @param height
     */
    public void setBottomMargin(int height) {
        if (height < 0) return ;
        // The cast needs contentView's layout params to be FrameLayout ones, which depends on its
        // parent in the footer layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * get bottom margin
     * @return
     */
    public int getBottomMargin() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void showLoadComplete() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.load_complete);
        ViewUtils.setVisible(progressView,false);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hideContent() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        // Height 0 collapses the content while the footer stays in the list; showContent restores
        // wrap_content.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void showContent() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's XML layout params are dropped and match-parent
        // width with wrap-content height is set after adding.
        FrameLayout view = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
        addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = view.findViewById(R.id.pulltorefresh_footer_content);
        progressView = view.findViewById(R.id.pulltorefresh_footer_progressbar);
        // The spinner turns and is visible from creation until a setState call hides it.
        startProgressAnimation(progressView);
        hintView = (TextView)view.findViewById(R.id.pulltorefresh_footer_hint_textview);
    }

    private void startProgressAnimation(View progressBar) {
        if (progressBar != null) {
            // Three full turns every 3500 ms about the view's centre, linear and repeating
            // forever, about 309 degrees per second.
            RotateAnimation anim = new RotateAnimation(
                    0.0f,  1080f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(3500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
            progressBar.startAnimation(anim);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
