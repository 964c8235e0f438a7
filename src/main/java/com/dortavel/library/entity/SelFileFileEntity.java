package com.dortavel.library.entity;

import java.io.Serializable;

/**
 * One picture, video or audio row of the media store, grouped into a SelFileFolderEntity by its
 * bucket. name holds the bucket's display name.
 */
public class SelFileFileEntity implements Serializable {
    private int image_id;
    private String name;
    private String path;
    private int is_treated;
    private int bucketId;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIs_treated() {
        return is_treated;
    }

    public void setIs_treated(int is_treated) {
        this.is_treated = is_treated;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }
}
