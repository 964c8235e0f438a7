/*
 * Contact entry for chat lists that can be passed between components as a Parcelable and sorted by
 * its Pyszm string. Sorting and equality use different keys: compareTo orders by Pyszm ignoring
 * case, while equals and hashCode look only at UserId. Two entries can therefore compare as 0
 * without being equal. writeToParcel and the parcel constructor must list the fields in one fixed
 * order.
 */
package com.dortavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatFriendEntity implements Parcelable, Comparable<ChatFriendEntity> {
    /**
     * Two negative constant codes; this class itself never reads them.
     */
    public static final int JUMPTYPE_TFG = -1;
    public static final int JUMPTYPE_DKG = -2;

    public int UserType;
    public boolean isGroup;
    public int UserId;
    public String UserName;
    public String UserFace;
    public String NeteaseId;
    /**
     * Defaults to empty rather than null, so compareTo can call toUpperCase on an entry whose
     * Pyszm was never set.
     */
    public String Pyszm = "";
    public String desc;
    public String userTags;
    public int JumpType;
    public boolean IsTalent;
    public boolean IsVip;
    public String UserDesc;
    public String TalentType;
    public int PublishCount;
    public int FansCount;
    public boolean IsEstateTalent;
    public boolean isCurrentLetterFirst;
    public boolean isSelect;
    public boolean isDong;//是否是咚咚通讯录

    public ChatFriendEntity() {
    }

    @Override
    public int compareTo(ChatFriendEntity o) {
        // Case-insensitive because both sides are upper-cased: for example, "ab" and "AB" compare
        // as 0, and "a" sorts before "b".
        return this.Pyszm.toUpperCase().compareTo(o.Pyszm.toUpperCase());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatFriendEntity that = (ChatFriendEntity) o;

        // Identity is UserId alone, so two entries with the same ID but different names count as
        // equal in a set or a contains check.
        return UserId == that.UserId;
    }

    @Override
    public int hashCode() {
        // Returning UserId keeps hashCode consistent with equals, which also compares only UserId.
        return UserId;
    }

    /**
     * This order must match the parcel constructor exactly. TalentType is written after
     * IsEstateTalent, not in field declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.UserType);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.UserId);
        dest.writeString(this.UserName);
        dest.writeString(this.UserFace);
        dest.writeString(this.NeteaseId);
        dest.writeString(this.Pyszm);
        dest.writeString(this.userTags);
        dest.writeInt(this.JumpType);
        dest.writeByte(this.IsTalent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.UserDesc);
        dest.writeInt(this.PublishCount);
        dest.writeInt(this.FansCount);
        dest.writeByte(this.IsEstateTalent ? (byte) 1 : (byte) 0);
        dest.writeString(this.TalentType);
        dest.writeString(this.desc);
        dest.writeByte(this.isCurrentLetterFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDong ? (byte) 1 : (byte) 0);
    }

    protected ChatFriendEntity(Parcel in) {
        this.UserType = in.readInt();
        this.isGroup = in.readByte() != 0;
        this.UserId = in.readInt();
        this.UserName = in.readString();
        this.UserFace = in.readString();
        this.NeteaseId = in.readString();
        this.Pyszm = in.readString();
        this.userTags = in.readString();
        this.JumpType = in.readInt();
        this.IsTalent = in.readByte() != 0;
        this.IsVip = in.readByte() != 0;
        this.UserDesc = in.readString();
        this.PublishCount = in.readInt();
        this.FansCount = in.readInt();
        this.IsEstateTalent = in.readByte() != 0;
        this.TalentType = in.readString();
        this.desc = in.readString();
        this.isCurrentLetterFirst = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
        this.isDong = in.readByte() != 0;
    }

    public static final Creator<ChatFriendEntity> CREATOR = new Creator<ChatFriendEntity>() {
        @Override
        public ChatFriendEntity createFromParcel(Parcel source) {
            return new ChatFriendEntity(source);
        }

        @Override
        public ChatFriendEntity[] newArray(int size) {
            return new ChatFriendEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
