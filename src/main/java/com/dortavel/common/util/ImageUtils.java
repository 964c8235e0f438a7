/*
 * Registers saved jpeg files with the gallery and makes blurred copies of bitmaps.
 * notifyMediaAdded inserts a MediaStore row when the file exists and then broadcasts a scan
 * request for uri in every case; the eight other gallery methods only forward to it. blurBitmap
 * copies the pixels out and runs boxBlur twice, first across rows into a scratch array and then
 * down columns back into the first array. It wraps the result in a new ARGB_8888 bitmap.
 */
package com.dortavel.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Puts saved images into the system gallery, and blurs bitmaps.
 */
public class ImageUtils {

    /**
     * Adds the saved image file to the gallery (a MediaStore row with its orientation and
     * description) and tells the media scanner about uri. For a file that no longer exists only
     * the scanner is told, so the gallery drops it.
     */
    public static void notifyMediaAdded(Context context, File file, Uri uri, int orientation, String description) {
        // isFile is false both for a missing path and for a folder, so in either case no row is
        // inserted and only the broadcast below runs.
        if (file != null && file.isFile()) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                // The MIME type is fixed to jpeg; the file's extension is not looked at.
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // lastModified is in milliseconds, the unit MediaStore uses for DATE_TAKEN.
                values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
                values.put(MediaStore.Images.Media.ORIENTATION, orientation);
                values.put(MediaStore.Images.Media.DESCRIPTION, description);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                Logger2.error("ImageUtils", "insert " + file + ": " + e);
            }
        }
        // Sent even when the insert was skipped or failed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void addImageToGallery(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void copyToPictures(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void insertImage(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void notifyGallery(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void saveImage(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void saveToGallery(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void scanImage(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    public static void updateGallery(Context context, File file, Uri uri, int orientation, String description) {
        notifyMediaAdded(context, file, uri, orientation, description);
    }

    /**
     * A box-blurred copy of the bitmap; each pixel averages the (2 radius + 1) pixels around it,
     * first along rows, then along columns.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Holds w * h ints, one packed ARGB int per pixel, read by getPixels with a row stride of
        // w.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The row pass writes into tmp, and the column pass reads tmp and writes back into pixels,
        // so pixels ends up holding the fully blurred image.
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * For each line (a row when horizontal, else a column) and each position i, averages the
     * channels of positions i - r to i + r, clipped to the line, so fewer pixels are averaged near
     * the edges. Example: with len 5 and r 1, i 0 averages positions 0 and 1 (n 2), and i 2
     * averages positions 1, 2 and 3 (n 3).
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                // n counts the pixels actually in the clipped window; for r >= 0 it is at least 1,
                // because k = i is always in range.
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set; the
                    // other channels are masked instead.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average, and each average stays in
                // 0..255, so repacking in ARGB order needs no clamping.
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
