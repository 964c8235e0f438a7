/*
 * Describes one share target (title, content, link, image, marks and counts) and can cross
 * component boundaries as an Android Parcelable. Each constructor fills a different subset of
 * fields and leaves the rest at their defaults: 0, false, or the empty string for strings that
 * have an initializer. writeToParcel and the Parcel constructor move all seventeen fields in one
 * fixed order. CREATOR connects that constructor to the framework, so a received Parcel is rebuilt
 * into an object with the same field values.
 */
package com.dortavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntity implements Parcelable {
    /**
     * String fields start as empty strings, but a null constructor argument or a null read from a
     * Parcel can still replace that default.
     */
    public String imgUrl = "";                       //分享内容的 图标
    public String url = "";                          // 连接地址
    public String content = "";                     // 分享的内容
    public String title = "";                       //  分享的标题
    public String marks = "";                       //  分享的标签
    public String desc = "";                       //   分享的描述
    public int shareType;                    //  分享的类型
    public String path = "";
    public boolean isEstateTalent; //论坛是否房产达人
    public int publishCount; // 发帖数
    public int fansCount; // 关注粉丝数
    //组
    public int groupId;

    public ShareEntity(String url, int shareType) {
        this.url = url;
        this.shareType = shareType;
    }

    public ShareEntity(String title, String content, String url, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.shareType = shareType;
    }

    public ShareEntity(String title, String content, String url, String imgUrl, int pType, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.shareType = shareType;
        this.pType = pType;
    }

    public ShareEntity(String title, String content, String url, String imgUrl, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.shareType = shareType;
    }

    /**
     * Takes the same number of arguments as the imgUrl overload. A String fourth argument picks
     * that overload, and an int picks this one, which sets groupId instead.
     */
    public ShareEntity(String title, String content, String url, int groupId, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.groupId = groupId;
        this.shareType = shareType;
    }

    /**
     * Fills the widest set of share fields; only path, groupId and the user and count fields keep
     * their defaults.
     */
    public ShareEntity(String title, String content, String url, String imgUrl, int commentId, int projectId, int pType, String desc, String marks, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.commentId = commentId;
        this.projectId = projectId;
        this.shareType = shareType;
        this.pType = pType;
        this.desc = desc;
        this.marks = marks;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value into the wrong field.
     */
    protected ShareEntity(Parcel in) {
        imgUrl = in.readString();
        url = in.readString();
        content = in.readString();
        title = in.readString();
        shareType = in.readInt();
        commentId = in.readInt();
        projectId = in.readInt();
        userId=in.readInt();
        marks=in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written for isEstateTalent.
        isEstateTalent=in.readByte()!=0;
        publishCount=in.readInt();
        fansCount=in.readInt();
        userType = in.readInt();
        desc = in.readString();
        groupId=in.readInt();
        pType = in.readInt();
        path = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    public ShareEntity(String title, String content, String url, String imgUrl, int commentId, int projectId, int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.commentId = commentId;
        this.projectId = projectId;
        this.shareType = shareType;
    }

    /**
     * The parameters count and followCount land in publishCount and fansCount; every other
     * parameter fills the field of the same name.
     */
    public ShareEntity(String title, String content, String url, String imgUrl, int userId, int count, int followCount, String marks, boolean isEstateTalent,int userType,String desc,int shareType) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.userId=userId;
        this.publishCount=count;
        this.fansCount=followCount;
        this.marks=marks;
        this.isEstateTalent=isEstateTalent;
        this.userType = userType;
        this.desc = desc;
        this.shareType = shareType;
    }

    public int pType;
    public int commentId;
    public int projectId;
    public int userId;                    // 论坛 UserId
    public int userType;

    @Override
    public int describeContents() {
        // Zero reports that the written data holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeInt(shareType);
        dest.writeInt(commentId);
        dest.writeInt(projectId);
        dest.writeInt(userId);
        dest.writeString(marks);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isEstateTalent? 1 : 0));
        dest.writeInt(publishCount);
        dest.writeInt(fansCount);
        dest.writeInt(userType);
        dest.writeString(desc);
        dest.writeInt(groupId);
        dest.writeInt(pType);
        dest.writeString(path);
    }
}
