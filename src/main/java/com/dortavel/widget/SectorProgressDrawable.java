/*
 * Wraps another Drawable and draws only the pie slice of it that progress covers, sweeping
 * clockwise from twelve o'clock about the centre of the bounds. Alpha, color filter, tint, state,
 * level, bounds, padding, visibility and intrinsic size are passed straight to the wrapped
 * drawable. The constructor registers this object as the wrapped drawable's callback, so its
 * invalidate and schedule requests are re-sent to this drawable's own callback with this object as
 * the source.
 */
package com.dortavel.widget;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 按进度以扇形裁剪绘制被包装的 Drawable
 */
public class SectorProgressDrawable extends Drawable implements Drawable.Callback {

    private float progress;
    private Drawable drawable;
    private Path path = new Path();

    public SectorProgressDrawable(Drawable drawable){
        this.drawable = drawable;
        if(null!=drawable){
        drawable.setCallback(this);
         }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | drawable.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        drawable.setVisible(visible,restart);
        return super.setVisible(visible,restart);
    }

    @Override
    public void draw(Canvas canvas) {

        path.reset();

        RectF rect = new RectF(getBounds());
        // The full diagonal is longer than the distance from the centre to any corner, so the
        // final sweep point always lies outside the bounds and the slice reaches the edges. Right
        // and bottom serve as width and height, so the slice is centred only when the bounds start
        // at 0,0.
        double max_r = Math.pow(Math.pow(rect.right, 2)+Math.pow(rect.bottom, 2), 0.5);

        path.moveTo(rect.right/2,rect.bottom/2);
        path.lineTo(rect.right/2,0);

        // Each corner the sweep has passed is added: top-right at 1/8, bottom-right at 3/8,
        // bottom-left at 5/8 and top-left at 7/8. Example: at 0.25 the path runs from the centre
        // to top-centre, then the top-right corner, then a point straight right of the centre,
        // closing a quarter.
        if(progress>0.125f)
            path.lineTo(rect.right, 0);
        if(progress>0.375f)
            path.lineTo(rect.right, rect.bottom);
        if(progress>0.625f)
            path.lineTo(0,rect.bottom);
        if(progress>0.875f)
            path.lineTo(0, 0);

        // The angle is progress times 2π, measured from straight up; adding sin to x and
        // subtracting cos from y turns clockwise on screen, where y grows downward.
        path.lineTo((float) (rect.right/2+Math.sin(progress/1.0*Math.PI*2)*max_r),(float)(rect.bottom/2-max_r*Math.cos(progress/1.0*Math.PI*2)));
        path.close();

        if(progress>=0&&progress<=1.0f) {
            // The clip is saved and restored so it doesn't affect anything drawn after this
            // drawable.
            canvas.save();
            canvas.clipPath(path);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return drawable.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        drawable.setLevel(level);
        invalidateSelf();
        // A level change always reports a change and redraws, whatever the wrapped drawable did
        // with the new level.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    public void setProgress(float progress){
        // Clamped to 0..1, and redrawn only when the value actually changes.
        if(progress>1)
            progress = 1f;
        else if(progress<0)
            progress = 0f;
        if(progress!=this.progress){
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Re-sent with this wrapper as the source, so the callback sees the drawable it was
        // attached to.
        Callback callback = getCallback();
        if(callback!=null)
            callback.invalidateDrawable(this);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if(callback!=null)
            callback.scheduleDrawable(this,what,when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if(callback!=null)
            callback.unscheduleDrawable(this,what);
    }

}
