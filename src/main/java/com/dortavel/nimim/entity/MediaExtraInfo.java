/*
 * Plain holder filled and read through setters and getters; nothing is checked, and fields never
 * set stay 0 for the sizes and null for mimeType.
 */
package com.dortavel.nimim.entity;

/**
 * Size of a picture file, read from its header.
 */
public class MediaExtraInfo {
    private int width;
    private int height;
    private String mimeType;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
