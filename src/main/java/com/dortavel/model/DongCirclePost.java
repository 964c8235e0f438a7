/*
 * Holds a circle post as plain fields for local storage and sending. Many fields have a second
 * setter or getter under another name, and each such pair reads or writes the same field, so
 * either name can be used.
 */
package com.dortavel.model;

/**
 * A circle (咚圈) post written on this device, kept by CircleDao until it is sent: its text, link,
 * location, house source and local pictures, and after the upload the pictures' urls.
 * Status 0 waits to be sent, -1 failed.
 */
public class DongCirclePost {

    /**
     * getDatabaseId returns this same value.
     */
    private int id;
    private int circleId;
    private String userId;
    private String title;
    private String contentText;
    private int contentType;
    private String link;
    /**
     * sourceId and sourceType name the attached house source, and sourceJson holds its details as
     * text.
     */
    private int sourceId;
    private int sourceType;
    private String sourceJson;
    private String address;
    /**
     * Coordinates are kept as strings; nothing here parses or checks them.
     */
    private String lat;
    private String lng;
    /**
     * invisible, showInSquare and isCollected are int flags whose values are not interpreted here.
     */
    private int invisible;
    private int showInSquare;
    private int isCollected;
    /**
     * Topic ids are kept as one string, stored as given.
     */
    private String topicIds;
    private int status;
    private String imagePaths;
    private String thumbPaths;
    private String bigImages;
    private String smallImages;

    public DongCirclePost() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the same value as getId.
     */
    public int getDatabaseId() {
        return id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * Writes contentText, the same as setContentText.
     */
    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Writes contentType, the same as setContentType.
     */
    public void setPostType(int contentType) {
        this.contentType = contentType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceJson() {
        return sourceJson;
    }

    public void setSourceJson(String sourceJson) {
        this.sourceJson = sourceJson;
    }

    /**
     * Returns sourceJson unchanged, so any parsing is left to the caller.
     */
    public String getHouseDetails() {
        return sourceJson;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * getLocation and setAddressName act on address, like getAddress and setAddress.
     */
    public String getLocation() {
        return address;
    }

    public void setAddressName(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * setLatitude and setLongitude write lat and lng, the same as setLat and setLng.
     */
    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLongitude(String lng) {
        this.lng = lng;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    /**
     * Writes invisible, the same as setInvisible.
     */
    public void setWhoRightsType(int invisible) {
        this.invisible = invisible;
    }

    public int getShowInSquare() {
        return showInSquare;
    }

    public void setShowInSquare(int showInSquare) {
        this.showInSquare = showInSquare;
    }

    /**
     * Writes showInSquare, the same as setShowInSquare.
     */
    public void setIsShowSquareType(int showInSquare) {
        this.showInSquare = showInSquare;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes status, the same field that setStatus writes and getStatus reads.
     */
    public void setSendState(int status) {
        this.status = status;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Writes imagePaths, the same as setImagePaths.
     */
    public void setMultiImgs(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getThumbPaths() {
        return thumbPaths;
    }

    public void setThumbPaths(String thumbPaths) {
        this.thumbPaths = thumbPaths;
    }

    public String getBigImages() {
        return bigImages;
    }

    public void setBigImages(String bigImages) {
        this.bigImages = bigImages;
    }

    /**
     * getImageBigUrls and getImageUrls both return bigImages, so the plain image urls are the
     * large ones.
     */
    public String getImageBigUrls() {
        return bigImages;
    }

    public String getImageUrls() {
        return bigImages;
    }

    public String getSmallImages() {
        return smallImages;
    }

    public void setSmallImages(String smallImages) {
        this.smallImages = smallImages;
    }

    /**
     * getImageSmallUrls and getSmallImageUrls both return smallImages.
     */
    public String getImageSmallUrls() {
        return smallImages;
    }

    public String getSmallImageUrls() {
        return smallImages;
    }
}
