/*
 * Holds one account's id, user name, nickname and face value, and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and equality rests on UserId alone.
 */
package com.dortavel.entity.account;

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
        // Order here is one int then three strings; the Parcel constructor reads back in the same
        // order, so moving a line on only one side shifts every later value.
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

        // Only UserId decides equality, so two entries with the same id but different names are
        // equal, which matches hashCode returning the id itself.
        if (UserId != that.UserId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return UserId;
    }
}
