/*
 * Represents one selectable community project that can be passed between Android components as a
 * Parcelable. Equality and hashing use only ProjectName and ProjectId. Coordinates, counts,
 * distance and address play no part in them. writeToParcel and the Parcel constructor share a
 * fixed layout of nine fields in the same order.
 */
package com.dortavel.circle.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectCommunityEntity implements Parcelable {

	/**
	 * The empty-string default keeps ProjectName non-null for objects built with the no-argument
	 * constructor, because equals and hashCode call methods on it directly.
	 */
	public String ProjectName = "";
	public int ProjectId = 0;
	public String ImageUrl = "";
	public double Lat = 0;
	public double Lng = 0;
	public int TopicCount = 0;
	public int AttentionCount = 0;
	public String distance = "";
	public String ProjectAddress = "";

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SelectCommunityEntity that = (SelectCommunityEntity) o;

		// The int id is compared first, so the string comparison runs only when the ids match.
		// ProjectName must be non-null at this point.
		return ProjectId == that.ProjectId && ProjectName.equals(that.ProjectName);
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination of the same two fields that equals uses. For example,
		// a name hash h and id 5 give 31*h + 5, so equal objects always hash alike.
		int result = ProjectName.hashCode();
		result = 31 * result + ProjectId;
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ProjectName);
		dest.writeInt(this.ProjectId);
		dest.writeString(this.ImageUrl);
		dest.writeDouble(this.Lat);
		dest.writeDouble(this.Lng);
		dest.writeInt(this.TopicCount);
		dest.writeInt(this.AttentionCount);
		dest.writeString(this.distance);
		dest.writeString(ProjectAddress);
	}

	public SelectCommunityEntity() {
	}

	/**
	 * Reads back in exactly the order and types that writeToParcel wrote: string, int, string, two
	 * doubles, two ints, two strings.
	 */
	protected SelectCommunityEntity(Parcel in) {
		this.ProjectName = in.readString();
		this.ProjectId = in.readInt();
		this.ImageUrl = in.readString();
		this.Lat = in.readDouble();
		this.Lng = in.readDouble();
		this.TopicCount = in.readInt();
		this.AttentionCount = in.readInt();
		this.distance = in.readString();
		this.ProjectAddress = in.readString();
	}

	public static final Parcelable.Creator<SelectCommunityEntity> CREATOR = new Parcelable.Creator<SelectCommunityEntity>() {
		public SelectCommunityEntity createFromParcel(Parcel source) {
			return new SelectCommunityEntity(source);
		}

		public SelectCommunityEntity[] newArray(int size) {
			return new SelectCommunityEntity[size];
		}
	};
}
