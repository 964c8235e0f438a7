// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment.ImageAttachment), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

/** An image file with its pixel size, read from the file when the message is built. */
public class ImageAttachment extends FileAttachment {
    private final int width;
    private final int height;

    public ImageAttachment(String path) {
        super(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
