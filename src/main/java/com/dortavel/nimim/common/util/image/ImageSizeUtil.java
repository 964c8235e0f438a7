package com.dortavel.nimim.common.util.image;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Pixel size of a picture file.
 */
public class ImageSizeUtil {
    /**
     * {width, height}, or null when the file is missing or cannot be decoded.
     */
    public static int[] getImageSize(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
