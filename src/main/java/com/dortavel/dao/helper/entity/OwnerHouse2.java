/*
 * Plain holder for one listing draft row with ten fields. Alternate names share fields:
 * getDetailJson and setHouseJson use content, getImageListJson and setImageJson use image, and
 * setSaleType and setSourceType both write type. A value set under any of these names is read back
 * under all of them.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "ownerhouse" (see OwnerHouseDao): a draft of an owner's listing. The
 * listing details are stored as JSON in content, its image list as JSON in image; type is the
 * sale type (1 sell, 2 rent).
 */
public class OwnerHouse2 {

    /**
     * Long so the row can exist with no id.
     */
    private Long id;
    private String userId;
    private String content;
    /**
     * Holds JSON text; nothing in this class parses it.
     */
    private String image;
    private int status;
    private String remark;
    /**
     * A separate field from image; nothing here keeps the two in step.
     */
    private String localImage;
    /**
     * A second int kind, kept apart from type.
     */
    private int housesType;
    /**
     * Stored as a long number, unlike the string times in CacheEntry and MessageSync.
     */
    private long updateTime;
    private int type;

    public OwnerHouse2() {
    }

    /**
     * Takes all ten fields in field order.
     */
    public OwnerHouse2(Long id, String userId, String content, String image, int status, String remark,
                       String localImage, int housesType, long updateTime, int type) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.image = image;
        this.status = status;
        this.remark = remark;
        this.localImage = localImage;
        this.housesType = housesType;
        this.updateTime = updateTime;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailJson() {
        return content;
    }

    public void setHouseJson(String houseJson) {
        // Writes content, the same as setContent.
        this.content = houseJson;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageListJson() {
        return image;
    }

    public void setImageJson(String imageJson) {
        // Writes image, the same as setImage.
        this.image = imageJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public int getHousesType() {
        return housesType;
    }

    public void setHousesType(int housesType) {
        this.housesType = housesType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSaleType(int saleType) {
        // Writes type, as setSourceType does, so the last call wins: setSaleType(2) then
        // setSourceType(1) leaves type 1.
        this.type = saleType;
    }

    public void setSourceType(int sourceType) {
        // Writes type, replacing any sale type set earlier.
        this.type = sourceType;
    }
}
