// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment.VideoAttachment), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

/** A video file with its frame size (the app never builds one; its item reads the size). */
public class VideoAttachment extends FileAttachment {
    private final int width;
    private final int height;

    public VideoAttachment(String path, int width, int height) {
        super(path);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
