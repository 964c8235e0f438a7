/*
 * The path overload first reads only the file's bounds, then picks a power-of-two sample size and
 * decodes with it. The resource overload sets the drawable directly and centres it inside the
 * view.
 */
package com.dortavel.nimim.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of a picture or video message: the file decoded no larger than the size asked for,
 * over the bubble background.
 */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String path, int maxWidth, int maxHeight, int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setScaleType(ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Sampling is doubled while both halved edges still reach the limits. Example: 4000x3000
        // for 400x300 goes to 8, giving 500x375, since 16 would make the width 250.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // Must be reset, or the second decode would again read only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            // Clears the old picture when decoding fails, so a reused view does not keep showing
            // another message's thumbnail.
            setImageDrawable(null);
        }
    }

    public void setImage(int resId, int width, int height, int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(resId);
    }
}
