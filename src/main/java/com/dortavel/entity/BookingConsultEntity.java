/*
 * Parcelable holder for a day value and a subscribe flag. The parcel constructor and writeToParcel
 * must keep the same field order: a long, then a single byte.
 */
package com.dortavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingConsultEntity implements Parcelable {
    public long SetDay;
    public boolean IsSubscribe;

    protected BookingConsultEntity(Parcel in) {
        SetDay = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        IsSubscribe = in.readByte() != 0;
    }

    public static final Creator<BookingConsultEntity> CREATOR = new Creator<BookingConsultEntity>() {
        @Override
        public BookingConsultEntity createFromParcel(Parcel in) {
            return new BookingConsultEntity(in);
        }

        @Override
        public BookingConsultEntity[] newArray(int size) {
            return new BookingConsultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(SetDay);
        dest.writeByte((byte) (IsSubscribe ? 1 : 0));
    }
}
