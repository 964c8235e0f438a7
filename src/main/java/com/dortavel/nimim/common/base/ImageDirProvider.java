package com.dortavel.nimim.common.base;

import android.content.Context;

/**
 * Folder, under the app cache path, where chat images are saved.
 */
public class ImageDirProvider {
    private static final String IMAGE_DIR = "/image/";

    public static String getImageDir(Context context) {
        return IMAGE_DIR;
    }
}
