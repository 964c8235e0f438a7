/*
 * Friend record that can be passed between Android components as a Parcelable and sorted by its
 * Pyszm field. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two must always change
 * together. compareTo orders friends by comparing their Pyszm strings.
 */
package com.dortavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendEntity implements Parcelable, Comparable {

    /**
     * FriendName starts as an empty string and FriendId as 0 for the no-argument constructor; the
     * Parcel constructor overwrites both.
     */
    public String FriendName="";
    public int FriendUserType = 0;
    public int AppSource;
    public String FriendUserDesc;
    public String Pyszm;//首字母

    public int FriendId = 0;//对方id
    public String FriendPhone;//对方手机号（旧版聊天）
    public String UID;
    public String NeteaseId;
    public String userFace;//它的头像
    public String userTags;
    public String ErrorMsg;//错误信息
    public int PublishCount;
    public int FansCount;//粉丝数
    public boolean IsEstateTalent;//是否是楼盘达人
    public String TalentType;//达人类型

    public FriendEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; one field out of place
     * shifts every later value onto the wrong field or type.
     */
    protected FriendEntity(Parcel in) {
        FriendId = in.readInt();
        FriendName = in.readString();
        FriendUserType = in.readInt();
        FriendUserDesc = in.readString();
        Pyszm = in.readString();
        UID = in.readString();
        NeteaseId = in.readString();
        AppSource = in.readInt();
        userFace = in.readString();
        userTags = in.readString();
        ErrorMsg = in.readString();
        PublishCount=in.readInt();
        FansCount=in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        IsEstateTalent=in.readByte() != 0;
        TalentType=in.readString();
    }


    /**
     * Android uses this to rebuild FriendEntity objects from a Parcel; newArray returns an array
     * of the given size filled with nulls.
     */
    public static final Creator<FriendEntity> CREATOR = new Creator<FriendEntity>() {
        @Override
        public FriendEntity createFromParcel(Parcel in) {
            return new FriendEntity(in);
        }

        @Override
        public FriendEntity[] newArray(int size) {
            return new FriendEntity[size];
        }
    };

    @Override
    public int compareTo(Object another) {
        return Pyszm.compareTo(((FriendEntity) another).Pyszm);
    }

    @Override
    public String toString() {
        // Lists identity and profile fields only; PublishCount, FansCount, IsEstateTalent and
        // TalentType do not appear in the text.
        return "FriendEntity{" +
            "AppSource=" + AppSource +
            ", FriendId=" + FriendId +
            ", FriendName='" + FriendName + '\'' +
            ", FriendUserType=" + FriendUserType +
            ", FriendUserDesc='" + FriendUserDesc + '\'' +
            ", Pyszm='" + Pyszm + '\'' +
            ", UID='" + UID + '\'' +
            ", NeteaseId='" + NeteaseId + '\'' +
            ", userFace='" + userFace + '\'' +
            ", userTags='" + userTags + '\'' +
            ", ErrorMsg='" + ErrorMsg + '\'' +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field; flags
        // is not used.
        dest.writeInt(FriendId);
        dest.writeString(FriendName);
        dest.writeInt(FriendUserType);
        dest.writeString(FriendUserDesc);
        dest.writeString(Pyszm);
        dest.writeString(UID);
        dest.writeString(NeteaseId);
        dest.writeInt(AppSource);
        dest.writeString(userFace);
        dest.writeString(userTags);
        dest.writeString(ErrorMsg);
        dest.writeInt(PublishCount);
        dest.writeInt(FansCount);
        dest.writeByte((byte) (IsEstateTalent ? 1 : 0));
        dest.writeString(TalentType);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
