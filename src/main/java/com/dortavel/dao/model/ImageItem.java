package com.dortavel.dao.model;

import android.text.TextUtils;

import com.dortavel.dao.helper.entity.PostImage;

/**
 * An image picked from the gallery or the camera. Its stored part (path, owner id, kind, upload
 * data) is a postImage row, saved through ImageDao; the album and selection fields live only in
 * memory. The owner id is the id of the draft, group content or feedback the image belongs to.
 */
public class ImageItem extends PostImage {

    private int photoId;
    private int bucketId;
    private String bucketName;
    private String isCamera;
    private String uploaded;
    private String encodeData;

    public ImageItem() {
        setStatus("false");
    }

    /** Copies a stored row. */
    public ImageItem(PostImage row) {
        super(row.getId(), row.getPostId(), row.getType(), row.getPath(), row.getThumbPath(), row.getTempPath(),
                row.getImageUrl(), row.getImageData(), row.getDescription(), row.getStatus(), row.getState(),
                row.getSize(), row.getSort(), row.getWidth(), row.getHeight(), row.getName());
    }

    /** The photo library's id of the image; the row key stays the table's own, so each owner keeps its rows. */
    public void setId(int id) {
        photoId = id;
    }

    // ---- owner of the image ----

    public void setImageId(int imageId) {
        setPostId(imageId);
    }

    public void setOwnerId(int ownerId) {
        setPostId(ownerId);
    }

    public void setContentId(int contentId) {
        setPostId(contentId);
    }

    public void setRelatedId(int relatedId) {
        setPostId(relatedId);
    }

    public void setDraftId(int draftId) {
        setPostId(draftId);
    }

    public void setDataId(int dataId) {
        setPostId(dataId);
    }

    // ---- kind and files ----

    public int getImageType() {
        return getType();
    }

    public void setImageType(int imageType) {
        setType(imageType);
    }

    public String getFilePath() {
        return getPath();
    }

    public void setThumbnailPath(String thumbPath) {
        setThumbPath(thumbPath);
    }

    public String getLocalThumbPath() {
        return getThumbPath();
    }

    /** The compressed or cached copy of the image. */
    @Override
    public String getCachePath() {
        return getTempPath();
    }

    public void setCachePath(String cachePath) {
        setTempPath(cachePath);
    }

    /** The compressed copy; an album pick (kinds 3 to 7) keeps its compressed cover as the thumbnail. */
    public String getCompressPath() {
        return TextUtils.isEmpty(getTempPath()) ? getThumbPath() : getTempPath();
    }

    public String getCompressedPath() {
        return getTempPath();
    }

    public void setCompressPath(String compressPath) {
        setTempPath(compressPath);
    }

    public void setSendPath(String sendPath) {
        setTempPath(sendPath);
    }

    /** The compressed copy, removed once it is sent. */
    public String getKey() {
        return getTempPath();
    }

    public void setOrder(int order) {
        setSort(order);
    }

    public String getFileName() {
        return getName();
    }

    public void setFileName(String fileName) {
        setName(fileName);
    }

    // ---- upload ----

    /** "url|width|height" of the uploaded image. */
    public String getUploadInfo() {
        return getImageData();
    }

    public void setUploadInfo(String uploadInfo) {
        setImageData(uploadInfo);
    }

    public String getUploadResult() {
        return getImageData();
    }

    public void setUploadResult(String uploadResult) {
        setImageData(uploadResult);
    }

    public void setImageInfo(String imageInfo) {
        setImageData(imageInfo);
    }

    public void setStatus(int status) {
        setState(status);
    }

    public void setUploadState(int uploadState) {
        setState(uploadState);
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    // ---- selection ----

    /** "true" while the image is selected, else "false". */
    public String getSelectState() {
        return getStatus();
    }

    public void setSelectState(String selectState) {
        setStatus(selectState);
    }

    public String getSelected() {
        return getStatus();
    }

    public void setSelected(String selected) {
        setStatus(selected);
    }

    public void setSelected(int selected) {
        setStatus(selected == 1 ? "true" : "false");
    }

    public void setIsLocal(String isLocal) {
        setStatus(isLocal);
    }

    public String getIsCamera() {
        return isCamera;
    }

    public void setIsCamera(String isCamera) {
        this.isCamera = isCamera;
    }

    /** Base64 of the image as it is sent in a chat. */
    public String getEncodeData() {
        return encodeData;
    }

    public void setEncodeData(String encodeData) {
        this.encodeData = encodeData;
    }

    // ---- album ----

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
