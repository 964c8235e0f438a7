package com.dortavel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dortavel.common.widget.gestureimageview.GestureImageView;

/**
 * Image view for cutting out a picture: the image can be zoomed and moved under a frame across
 * the middle of the view (full width, half the width high); the clipped bitmap is what lies
 * inside the frame.
 */
public class ClipImageView2 extends GestureImageView {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();

    public ClipImageView2(Context context) {
        this(context, null);
    }

    public ClipImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    private int frameTop() {
        return (getHeight() - frameHeight()) / 2;
    }

    private int frameHeight() {
        return Math.min(getHeight(), getWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = frameTop();
        int bottom = top + frameHeight();
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(1, top, getWidth() - 1, bottom, framePaint);
    }

    /** The part of the picture inside the frame, as shown now. */
    public Bitmap getClippedBitmap() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whole);
        canvas.save();
        canvas.concat(getImageMatrix());
        if (getDrawable() != null) {
            getDrawable().draw(canvas);
        }
        canvas.restore();
        Bitmap clipped = Bitmap.createBitmap(whole, 0, frameTop(), getWidth(), frameHeight());
        if (clipped != whole) {
            whole.recycle();
        }
        return clipped;
    }
}
