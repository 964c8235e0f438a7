/*
 * Holds an image url and a reserved des string, and can be written to and rebuilt from a Parcel.
 */
package com.dortavel.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentPic implements Parcelable {
    public String url;
    public String des;//预留字段

    public CommentPic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url goes before des, and the Parcel constructor reads in that order; either may be null,
        // since writeString and readString carry null through.
        dest.writeString(this.url);
        dest.writeString(this.des);
    }

    protected CommentPic(Parcel in) {
        this.url = in.readString();
        this.des = in.readString();
    }

    public static final Parcelable.Creator<CommentPic> CREATOR = new Parcelable.Creator<CommentPic>() {
        @Override
        public CommentPic createFromParcel(Parcel source) {
            return new CommentPic(source);
        }

        @Override
        public CommentPic[] newArray(int size) {
            return new CommentPic[size];
        }
    };
}
