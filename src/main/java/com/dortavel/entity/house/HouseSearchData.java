/*
 * Holds one selectable search option: a key name, a numeric id and a display tag. It implements
 * Parcelable so it can be passed between Android components.
 */
package com.dortavel.entity.house;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房源属性
 *
 */
public class HouseSearchData implements Parcelable {

    public String Key;// 价格：KeyName，面积：UnitTypeName 等
    public int Value;// 价格编号，面积编号 等
    public String Tag;// 显示数据：价格：50--100万，配套：自行车车位等

    public HouseSearchData() {
    }

    /**
     * Reads Key, Value and Tag in the same order that writeToParcel writes them. Changing the
     * order on only one side makes the read come out wrong.
     */
    protected HouseSearchData(Parcel in) {
        Key = in.readString();
        Value = in.readInt();
        Tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Key);
        dest.writeInt(Value);
        dest.writeString(Tag);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written to the parcel.
        return 0;
    }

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
}
