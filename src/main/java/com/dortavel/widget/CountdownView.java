/*
 * Shows a countdown made of a number text, an action text and a SectorProgressDrawable that wraps
 * the image of iv_countdown, all inside view_countdown. bindViews runs once, from the constructor
 * or from onFinishInflate, and the public setters push values into those children.
 * CountdownAnimator drives a view from full to empty. One ValueAnimator runs from 1.0 to 0, and
 * each frame writes the remaining whole seconds and the progress fraction into the view. It then
 * runs an optional end action.
 */
package com.dortavel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;

/**
 * Countdown widget: a number, an action text and a sector progress drawn over the image from
 * view_countdown. Child views are bound in the constructor right after view_countdown is inflated;
 * the null checks in the getters and setters remain as a guard.
 */
public class CountdownView extends RelativeLayout {
    private TextView timeText;//时间文本
    private TextView actionText;//信息文本
    private SectorProgressDrawable percentDrawable;//进度drawable
    private boolean responseClickEnabled = true;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.view_countdown, this);
        bindViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // The constructor and onFinishInflate both call this. A non-null drawable marks a finished
        // binding, so the image's drawable is wrapped only once and the wrapper itself is never
        // wrapped again.
        if (percentDrawable != null)
            return;
        timeText = (TextView) findViewById(R.id.tv_countdown_time);
        ImageView countdown = (ImageView) findViewById(R.id.iv_countdown);
        // The drawable already set on iv_countdown becomes the source of the sector drawable,
        // which then replaces it. Progress starts full at 1.0, matching the animator's start
        // value.
        percentDrawable = new SectorProgressDrawable(countdown.getDrawable());
        countdown.setImageDrawable(percentDrawable);
        percentDrawable.setProgress(1.0f);
        actionText = (TextView) findViewById(R.id.tv_countdown_action);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With responseClickEnabled true the event goes to RelativeLayout's handling. With it
        // false the method returns true without calling super, so touches are consumed but do not
        // reach the normal click handling.
        return !responseClickEnabled || super.onTouchEvent(event);
    }

    /**
     * 获取倒计时数字
     */
    public String getNumber() {
        return timeText != null ? timeText.getText().toString() : "";
    }

    /**
     * 设置倒计时数字
     */
    public void setNumber(int number) {
        if (timeText != null)
            timeText.setText(String.valueOf(number));
    }

    /**
     * 设置行动文本
     */
    public void setText(String text) {
        if (actionText != null)
            actionText.setText(text);
    }

    public CharSequence getText() {
        return actionText != null ? actionText.getText() : "";
    }

    /**
     * 设置百分比
     *
     * @param percent [0, 1]
     */
    public void setPercent(float percent) {
        // Values outside the documented 0 to 1 range are passed on unchecked.
        if (percentDrawable != null)
            percentDrawable.setProgress(percent);
    }

    /**
     * 设置数字文本是否可见
     */
    public void setTimeTextVisible(boolean visible) {
        timeText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置行动文本是否可见
     */
    public void setActionTextVisible(boolean visible) {
        actionText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 改变响应点击状态
     */
    public void setResponseClick(boolean enabled) {
        responseClickEnabled = enabled;
    }

    public static class CountdownAnimator {
        /**
         * Each instance owns one animator running from 1.0 to 0, and it is reused across start
         * calls. The listeners that start adds are removed again on end or on cancel.
         */
        private ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0);
        private Runnable endAction;

        /**
         * 设置执行时间
         *
         * @param duration 单位为ms
         */
        public CountdownAnimator setDuration(int duration) {
            // Without this call the animator keeps ValueAnimator's default duration, which is
            // under one second, so the number shown stays 0.
            animator.setDuration(duration);
            return this;
        }

        /**
         * 设置动画结束执行
         */
        public CountdownAnimator setEndAction(Runnable endAction) {
            this.endAction = endAction;
            return this;
        }

        /**
         * 排程
         */
        public void start(final CountdownView countdownView) {
            final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();
                    // Integer division runs first, so the whole seconds of the duration are scaled
                    // by the remaining fraction and then truncated. With 10000 ms and percent
                    // 0.45, 10 * 0.45 = 4.5 shows 4. A 5500 ms duration counts down from 5, not
                    // 5.5.
                    int second = (int) (animation.getDuration() / 1000L * percent);
                    countdownView.setNumber(second);
                    countdownView.setPercent(percent);
                }
            };
            AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Both listeners are detached here so the animator can be started again,
                    // possibly for another view. endAction runs after that cleanup.
                    animation.removeListener(this);
                    animator.removeUpdateListener(updateListener);
                    if (endAction != null)
                        endAction.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel does the same detaching, but this callback does not itself run
                    // endAction.
                    super.onAnimationCancel(animation);
                    animation.removeListener(this);
                    animator.removeUpdateListener(updateListener);
                }
            };
            animator.addUpdateListener(updateListener);
            animator.addListener(listenerAdapter);
            animator.start();
        }

        /**
         * 取消动画
         */
        public void cancel() {
            animator.cancel();
        }
    }
}
