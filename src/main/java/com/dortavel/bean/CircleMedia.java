/*
 * Holds one draft picture of a circle post as plain fields, each with a getter and setter. Nothing
 * is checked or derived, so each value is whatever the last setter call wrote. Numbers that were
 * never set stay 0 and texts stay null.
 */
package com.dortavel.bean;

/**
 * A picture kept as a draft of a circle post (see DraftDatabase): type 1 a scanned picture, 2 a
 * photo for the circle; the base64 texts are what is uploaded.
 */
public class CircleMedia {

    /**
     * id stays 0 until setId is called, because the bean assigns no id itself.
     */
    private long id;
    private int type;
    private String path;
    private String thumbPath;
    /**
     * The full picture and its thumbnail as base64 texts sit beside path and thumbPath, and the
     * bean does not keep the two pairs in step.
     */
    private String base64Image;
    private String thumbnailBase64;
    private String description;
    /**
     * Both setFlag and setIsLocal write flag, so whichever was called last decides what getFlag
     * returns.
     */
    private String flag;
    /**
     * width and height stay 0 until set, so a reader cannot tell an unset size from a zero one.
     */
    private int width;
    private int height;
    private int status;
    private int sendState;

    public CircleMedia() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public String getThumbnailBase64() {
        return thumbnailBase64;
    }

    public void setThumbnailBase64(String thumbnailBase64) {
        this.thumbnailBase64 = thumbnailBase64;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Another name for setFlag that overwrites the same field.
     */
    public void setIsLocal(String flag) {
        this.flag = flag;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
