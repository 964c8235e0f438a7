/*
 * Key, Value and Tag are written to and read from a Parcel, so instances can be passed in Intents
 * and Bundles.
 */
package com.dortavel.house.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseSearchData implements Parcelable {
    public String Key;
    public int Value;
    public String Tag;

    /**
     * Android uses CREATOR to rebuild instances and arrays when it unparcels this type.
     */
    public static final Creator<HouseSearchData> CREATOR = new Creator<HouseSearchData>() {
        @Override
        public HouseSearchData createFromParcel(Parcel in) {
            return new HouseSearchData(in);
        }

        @Override
        public HouseSearchData[] newArray(int size) {
            return new HouseSearchData[size];
        }
    };

    public HouseSearchData() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them (Key string, Value int, Tag string);
     * changing one order without the other shifts every field.
     */
    protected HouseSearchData(Parcel in) {
        Key = in.readString();
        Value = in.readInt();
        Tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Key);
        dest.writeInt(Value);
        dest.writeString(Tag);
    }


}
