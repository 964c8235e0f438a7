/*
 * Draws three fading circles that grow from a centre point while a repeating ValueAnimator runs.
 * The animator moves a shared progress from 0 to 1 every two seconds and redraws. onDraw staggers
 * the rings by a third of a cycle each, so a new ring appears as an old one fades.
 */
package com.dortavel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that keep spreading out from a point while a search runs, as on the find-broker map.
 */
public class AnimationRound extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private int centerX = -1;
    private int centerY = -1;

    public AnimationRound(Context context) {
        super(context);
        paint.setColor(0xFF3FA9F5);
    }

    public AnimationRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3FA9F5);
    }

    /** Centre of the rings, in this view's coordinates. */
    public void setPosition(int x, int y) {
        // A negative coordinate, including the default -1, makes onDraw use the view's centre on
        // that axis.
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void start() {
        // Stopping first ensures only one animator drives progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // This redraw runs with animator null, so onDraw returns early and the rings are cleared.
        invalidate();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = centerX < 0 ? getWidth() / 2f : centerX;
        float cy = centerY < 0 ? getHeight() / 2f : centerY;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // At progress 0.5, ring 1 has p about 0.833, alpha about 20 and radius 0.833 of
            // maxRadius. Ring 2 has p about 0.167 and alpha about 100.
            float p = (progress + (float) i / RINGS) % 1f;
            // setAlpha replaces the alpha of the fixed colour, so each ring fades from 120 to 0 as
            // it grows.
            paint.setAlpha((int) (120 * (1 - p)));
            canvas.drawCircle(cx, cy, maxRadius * p, paint);
        }
    }
}
