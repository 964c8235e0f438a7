/*
 * ImageView drawn with rounded corners. Each draw clips the canvas to a rounded rectangle the size
 * of the view with a 4 dp corner radius, and FIT_XY scales the image to fill that rectangle.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortavel.common.util.DensityUtils;

/**
 * 圆角ImageView
 */
public class FilletImageView extends ImageView {

    /**
     * Replaced in the constructor by 4 dp converted to pixels.
     */
    private float radius = 7;
    private Path path;
    private RectF bounds;

    public FilletImageView(Context context) {
        this(context, null);
    }

    public FilletImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilletImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
        radius = DensityUtils.dip2px(context, 4.0F);
        path = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // bounds follows the view size, so the clip always covers the whole view.
        bounds.set(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip limited to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
