/*
 * Holds one account's id, user name, nickname and face string, and lets Android pass it between
 * components as a Parcelable. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them. Equality and hashing rest on UserId alone.
 */
package com.dortavel.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountEntity implements Parcelable {
    public int UserId;
    public String UserName;
    public String NickName;
    public String UserFace;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is one int, then three strings. It must match the read order in the
        // Parcel constructor, or every later field would shift.
        dest.writeInt(this.UserId);
        dest.writeString(this.UserName);
        dest.writeString(this.NickName);
        dest.writeString(this.UserFace);
    }

    public AccountEntity() {
    }

    protected AccountEntity(Parcel in) {
        this.UserId = in.readInt();
        this.UserName = in.readString();
        this.NickName = in.readString();
        this.UserFace = in.readString();
    }

    public static final Parcelable.Creator<AccountEntity> CREATOR = new Parcelable.Creator<AccountEntity>() {
        @Override
        public AccountEntity createFromParcel(Parcel source) {
            return new AccountEntity(source);
        }

        @Override
        public AccountEntity[] newArray(int size) {
            return new AccountEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountEntity that = (AccountEntity) o;

        // Two entities with the same UserId are equal even if their names differ, so a set keeps
        // only one of them.
        return UserId == that.UserId;
    }

    @Override
    public int hashCode() {
        return UserId;
    }
}
