/*
 * Carries a phone value, a project name and a phone number between Android components as a
 * Parcelable. writeToParcel writes the three strings, and the Parcel constructor reads them back
 * in the same order.
 */
package com.dortavel.circle.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticlePhoneEntity implements Parcelable {
	public String phone;
	public String projectName;
	public String phone_number;
	public ArticlePhoneEntity(String phone, String projectName, String phone_number) {
		super();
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
		dest.writeString(phone);
		dest.writeString(projectName);
		dest.writeString(phone_number);
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Reordering only one side
	 * would swap values between fields.
	 */
	protected ArticlePhoneEntity(Parcel in) {
		phone = in.readString();
		projectName = in.readString();
		phone_number = in.readString();
    }

    /**
     * Static factory that the Android framework looks up by name to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ArticlePhoneEntity> CREATOR = new Parcelable.Creator<ArticlePhoneEntity>() {
		public ArticlePhoneEntity createFromParcel(Parcel in) {
		    return new ArticlePhoneEntity(in);
		}
		
		public ArticlePhoneEntity[] newArray(int size) {
		    return new ArticlePhoneEntity[size];
		}
    };
}
