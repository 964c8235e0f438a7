/*
 * A single shared loader that hands picture loads to ImageLoadHelper, with a kind number that
 * picks the default picture.
 */
package com.dortavel.util;

import android.widget.ImageView;

/**
 * Loads heads; the kinds are those of ImageLoadHelper.
 */
public class AvatarLoader {
    private static AvatarLoader instance;

    public static synchronized AvatarLoader getInstance() {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    public void loadAvatar(ImageView imageView, String url, int type) {
        ImageLoadHelper.getInstance().displayImage(imageView, url, type);
    }

    /**
     * A user's head.
     */
    public void displayAvatar(ImageView imageView, String url) {
        // Kind 3 shows the user head picture while loading and on failure.
        loadAvatar(imageView, url, 3);
    }
}
