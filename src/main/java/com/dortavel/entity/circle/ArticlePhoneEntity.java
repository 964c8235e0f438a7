/*
 * Carries a phone, a project name and a phone_number string, built directly by the public
 * constructor or rebuilt from a Parcel through CREATOR. Both Parcel sides handle the three strings
 * by position, so their order must stay the same.
 */
package com.dortavel.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子一键联系楼盘
 */
public class ArticlePhoneEntity implements Parcelable {
    public String phone;
    public String projectName;
    public String phone_number;

    public ArticlePhoneEntity(String phone, String projectName, String phone_number) {
        this.phone = phone;
        this.projectName = projectName;
        this.phone_number = phone_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go in as phone, projectName, phone_number; the Parcel constructor reads them
        // back in that order, so the two lists have to change together.
        dest.writeString(this.phone);
        dest.writeString(this.projectName);
        dest.writeString(this.phone_number);
    }

    protected ArticlePhoneEntity(Parcel in) {
        this.phone = in.readString();
        this.projectName = in.readString();
        this.phone_number = in.readString();
    }

    public static final Parcelable.Creator<ArticlePhoneEntity> CREATOR = new Parcelable.Creator<ArticlePhoneEntity>() {
        @Override
        public ArticlePhoneEntity createFromParcel(Parcel source) {
            return new ArticlePhoneEntity(source);
        }

        @Override
        public ArticlePhoneEntity[] newArray(int size) {
            return new ArticlePhoneEntity[size];
        }
    };

}
