/*
 * Describes one image attached to a property detail, with private fields behind getter and setter
 * pairs. Every String field starts as an empty string, so getters return non-null until a setter
 * stores null. isHouseTypeLibrary starts false and uuid starts empty.
 */
package com.dortavel.entity.ownerhouse;

public class OwnerHouseImageListEntity {

    private int Id;
    /** 图片Id */
    private int ImageId;
    /** 图片完整的路径 */
    private String ImageUrl = "";
    /** 压缩图，不存数据库 */
    private String ImageThumbPath = "";
    /** 阿里v2图，不存数据库 */
    private String ImageTempPath = "";
    /** 1:随手拍(原户型) 2:户型(规划布局) 3:楼盘(真实图) */
    private int ImageType;
    /** 0：默认 1：否 */
    private int IsDefault;
    /** 图片描述 */
    private String ImageDesc = "";
    /** 缩略图url */
    private String ThumbUrl = "";
    /** 大图url */
    private String BigUrl = "";

    // 判断是否是户型库的图片
    private boolean isHouseTypeLibrary = false;
    // 用于记录户型图片的 uuid
    private String uuid = "";

    /**
     * Prints every field, including the two paths marked as not stored in the database. The order
     * differs from the declaration order, and ImageTempPath comes last.
     */
    @Override
    public String toString() {
        return "SourceImageListEntity [Id=" + Id + ", ImageId=" + ImageId + ", ImageUrl=" + ImageUrl
                + ", ImageThumbPath=" + ImageThumbPath + ", ImageType=" + ImageType + ", IsDefault=" + IsDefault
                + ", ImageDesc=" + ImageDesc + ", ThumbUrl=" + ThumbUrl + ", BigUrl=" + BigUrl + ", isHouseTypeLibrary="
                + isHouseTypeLibrary + ", uuid=" + uuid + ", ImageTempPath=" + ImageTempPath + "]";
    }

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    /**
     * IsDefault is an int, not a boolean, and the setter stores any value without checking it
     * against 0 or 1.
     */
    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImageDesc() {
        return ImageDesc;
    }

    public void setImageDesc(String imageDesc) {
        ImageDesc = imageDesc;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public String getBigUrl() {
        return BigUrl;
    }

    public void setBigUrl(String bigUrl) {
        BigUrl = bigUrl;
    }

    /**
     * The getter and setter follow the boolean bean pattern, isHouseTypeLibrary and
     * setHouseTypeLibrary, while the field itself also carries the is prefix. The setter needs
     * this. because its parameter has the same name as the field.
     */
    public boolean isHouseTypeLibrary() {
        return isHouseTypeLibrary;
    }

    public void setHouseTypeLibrary(boolean isHouseTypeLibrary) {
        this.isHouseTypeLibrary = isHouseTypeLibrary;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImageThumbPath() {
        return ImageThumbPath;
    }

    public void setImageThumbPath(String imageThumbPath) {
        ImageThumbPath = imageThumbPath;
    }

    public String getImageTempPath() {
        return ImageTempPath;
    }

    public void setImageTempPath(String imageTempPath) {
        ImageTempPath = imageTempPath;
    }
}
