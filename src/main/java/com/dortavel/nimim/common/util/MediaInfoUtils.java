/*
 * Reads a picture's width, height and MIME type without loading its pixels, and wraps the View and
 * ImageView resource setters. Each group of setters ends in one platform call: the background
 * names in setBackgroundResource, the image names in setImageResource, so any name in a group
 * behaves the same.
 */
package com.dortavel.nimim.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dortavel.nimim.entity.MediaExtraInfo;

import java.io.File;
import java.io.IOException;

/**
 * Picture size of a file, and the background / image setters the screens use (each setter under
 * the names its callers give it).
 */
public class MediaInfoUtils {

    /**
     * Reads only the header of the picture; throws IOException when the file is missing or is not a
     * picture.
     */
    public static MediaExtraInfo getMediaInfo(Context context, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("file not found: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth,
        // outHeight and outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves the size at -1, so this turns it into an
        // IOException instead of a zero-size result.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        MediaExtraInfo info = new MediaExtraInfo();
        info.setWidth(options.outWidth);
        info.setHeight(options.outHeight);
        info.setMimeType(options.outMimeType);
        return info;
    }

    /**
     * setBackgroundRes, setBackgroundResource and setViewBackground all forward here.
     */
    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        setBackground(view, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        setBackground(view, resId);
    }

    public static void setViewBackground(View view, int resId) {
        setBackground(view, resId);
    }

    /**
     * setImage, setImageRes, setIcon and setDrawableRes all forward here.
     */
    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void setImage(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setImageRes(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setIcon(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setDrawableRes(ImageView view, int resId) {
        setImageResource(view, resId);
    }
}
