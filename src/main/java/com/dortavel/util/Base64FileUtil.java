/*
 * Hands base64 encoding and image size reads to other helpers, and crops bitmaps into round
 * avatars drawn on a new square bitmap.
 */
package com.dortavel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dortavel.common.util.file.FileUtils;

/**
 * Base64 of files, image sizes and the round avatars of the older screens.
 */
public class Base64FileUtil {

    public static String encodeFile(String path) {
        return FileUtils.encodeFile(path);
    }

    public static String encodeFileToBase64(String path) {
        return FileUtils.encodeFile(path);
    }

    public static int[] getImageSize(String path) {
        return ImageUtils2.getImageSize(path);
    }

    /**
     * The bitmap cut to the largest centred circle, for avatars.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The side of the square output is the shorter edge; for example, 300x200 gives 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws an opaque disc first; with SRC_IN, the bitmap drawn next is kept only where this
        // disc is, so the corners stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the crop along the longer axis: for 300x200, left is (300-200)/2 = 50 and top is
        // 0, so the source rect spans 50..250 by 0..200.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap convertBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }
}
