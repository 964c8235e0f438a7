// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** A spinner of twelve spokes that turns while started. */
public class ProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 12);
    private int step;

    public ProgressDrawable() {
        paint.setColor(0xffaaaaaa);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step = (int) animation.getAnimatedValue() % 12;
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        paint.setStrokeWidth(r / 6f);
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        for (int i = 0; i < 12; i++) {
            paint.setAlpha(alpha * (((i + 12 - step) % 12) + 4) / 16);
            canvas.drawLine(0, -r / 2f, 0, -r + r / 6f, paint);
            canvas.rotate(30);
        }
        canvas.restore();
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
