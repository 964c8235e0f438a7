/*
 * Parcelable holder for one time slot: its ID, time text, whether it can be booked and whether it
 * is selected. Fields are written and read in the same order (an int, a string, then two bytes),
 * so the two methods must change together.
 */
package com.dortavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingTimeEntity implements Parcelable {
    public int SetId;// Id
    public String TimePoint;// 时间点
    public boolean IsCanSubscribe;// true：可预约，false：不可预约
    public boolean isSelect;

    protected BookingTimeEntity(Parcel in) {
        SetId = in.readInt();
        TimePoint = in.readString();
        IsCanSubscribe = in.readByte() != 0;
        // isSelect travels with the parcel, so a selected slot stays selected after transfer.
        isSelect = in.readByte() != 0;
    }

    public static final Creator<BookingTimeEntity> CREATOR = new Creator<BookingTimeEntity>() {
        @Override
        public BookingTimeEntity createFromParcel(Parcel in) {
            return new BookingTimeEntity(in);
        }

        @Override
        public BookingTimeEntity[] newArray(int size) {
            return new BookingTimeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SetId);
        dest.writeString(TimePoint);
        dest.writeByte((byte) (IsCanSubscribe ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
