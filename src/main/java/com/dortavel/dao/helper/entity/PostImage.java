/*
 * Holds one image row as plain fields, with alias accessors that read or write an existing field
 * under other names. path is reached through five getters and four setters, imageData through
 * getUrl and setUrl, and status through four setters. A write through any alias changes what every
 * matching getter returns. No method converts or checks a value.
 */
package com.dortavel.dao.helper.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "postImage" (see PostImageDao): a local image of a draft or of a picker,
 * found by the owner's id (postId) and the kind of owner (type). imageData is "url|width|height"
 * once uploaded; status is a flag text ("true" for a local or selected image).
 */
public class PostImage implements Serializable {

    private Long id;
    /**
     * The owner id is a primitive long, so it is 0 when never set. getImageId and setImageId read
     * and write this same field.
     */
    private long postId;
    private int type;
    /**
     * path is the only field behind getPath, getImagePath, getLocalPath, getCachePath and
     * getOriginalPath. There is no separate cache or original path.
     */
    private String path;
    private String thumbPath;
    private String tempPath;
    private String imageUrl;
    /**
     * getUrl and setUrl use imageData, not imageUrl. imageUrl is reached only through getImageUrl
     * and setImageUrl.
     */
    private String imageData;
    private String description;
    /**
     * status is text and state is an int. They are separate fields, and setState writes only
     * state.
     */
    private String status;
    private int state;
    private long size;
    /**
     * sort is an Integer and may be null, unlike the int width and height, which are 0 until set.
     */
    private Integer sort;
    private int width;
    private int height;
    private String name;

    public PostImage() {
    }

    /**
     * Stores each argument as given, with no check that width, height or size match the image at
     * path.
     */
    public PostImage(Long id, long postId, int type, String path, String thumbPath, String tempPath, String imageUrl, String imageData, String description, String status, int state, long size, Integer sort, int width, int height, String name) {
        this.id = id;
        this.postId = postId;
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.tempPath = tempPath;
        this.imageUrl = imageUrl;
        this.imageData = imageData;
        this.description = description;
        this.status = status;
        this.state = state;
        this.size = size;
        this.sort = sort;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    /**
     * Returns postId, the owner's id, not this row's own id.
     */
    public long getImageId() {
        return postId;
    }

    public void setImageId(long postId) {
        this.postId = postId;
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

    public String getImagePath() {
        return path;
    }

    public String getLocalPath() {
        return path;
    }

    public String getCachePath() {
        return path;
    }

    public String getOriginalPath() {
        return path;
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public void setLocalPath(String path) {
        this.path = path;
    }

    public void setOriginalPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getUrl() {
        return imageData;
    }

    /**
     * Overwrites imageData, the same field that getImageData returns.
     */
    public void setUrl(String imageData) {
        this.imageData = imageData;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns description. There is no setAlt, so it is written through setDescription.
     */
    public String getAlt() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * setFlagged, setUploadFlag and setLocal all write the same status text as setStatus.
     */
    public void setFlagged(String status) {
        this.status = status;
    }

    public void setUploadFlag(String status) {
        this.status = status;
    }

    public void setLocal(String status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
