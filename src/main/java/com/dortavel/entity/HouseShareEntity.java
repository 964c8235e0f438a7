/*
 * Extends ShareEntity with the fields of a house card and makes the whole object Parcelable. The
 * Parcel constructor reads the parent's fields through super(in) and then the house fields, and
 * writeToParcel writes them in the same order. CREATOR rebuilds instances through that
 * constructor. The string fields start as empty strings, and a getter and setter expose each field
 * without checks.
 */
package com.dortavel.entity;

import android.os.Parcel;

/**
 * 分享房源：除分享标题、内容外还带着房源卡片的信息（分享到咚咚聊天时生成房源卡片）
 */
public class HouseShareEntity extends ShareEntity {
    private int sourceId;
    private int sourceType;
    /**
     * The string fields default to "" rather than null, so a freshly built share writes empty
     * strings unless a setter changes them.
     */
    private String sourceUrl = "";
    private String projectName = "";
    private String projectInfo = "";
    private String price = "";
    private String imageUrl = "";
    private boolean recommend;
    private int brokerUserId;

    public HouseShareEntity(String title, String content, String url, String imgUrl, int shareType) {
        super(title, content, url, imgUrl, shareType);
    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field picks up the wrong
     * value.
     */
    protected HouseShareEntity(Parcel in) {
        // The parent's fields come first in the parcel, so super(in) must run before any read
        // here.
        super(in);
        sourceId = in.readInt();
        sourceType = in.readInt();
        sourceUrl = in.readString();
        projectName = in.readString();
        projectInfo = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        recommend = in.readByte() != 0;
        brokerUserId = in.readInt();
    }

    /**
     * 须与 ShareEntity 的写入顺序一致：先写父类字段，再写房源字段
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sourceId);
        dest.writeInt(sourceType);
        dest.writeString(sourceUrl);
        dest.writeString(projectName);
        dest.writeString(projectInfo);
        dest.writeString(price);
        dest.writeString(imageUrl);
        // recommend is stored as byte 1 or 0 to match the readByte in the constructor.
        dest.writeByte((byte) (recommend ? 1 : 0));
        dest.writeInt(brokerUserId);
    }

    /**
     * Android's Parcelable contract uses this static field to rebuild a HouseShareEntity from a
     * parcel and to create typed arrays of it.
     */
    public static final Creator<HouseShareEntity> CREATOR = new Creator<HouseShareEntity>() {
        @Override
        public HouseShareEntity createFromParcel(Parcel in) {
            return new HouseShareEntity(in);
        }

        @Override
        public HouseShareEntity[] newArray(int size) {
            return new HouseShareEntity[size];
        }
    };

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

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(String projectInfo) {
        this.projectInfo = projectInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getBrokerUserId() {
        return brokerUserId;
    }

    public void setBrokerUserId(int brokerUserId) {
        this.brokerUserId = brokerUserId;
    }
}
