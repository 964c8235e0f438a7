/*
 * Describes one tag that can be sent through Android Parcels. Equality and hashing use only TagId
 * and TagName, so TagType never makes two tags differ. Both paths handle a null TagName, and the
 * parcel order is id, name, type.
 */
package com.dortavel.circle.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TagEntity implements Parcelable {
	public int TagId;
	public String TagName;
	public int TagType;

	/**
	 * Leaves TagType at its default of 0.
	 */
	public TagEntity(int id, String name) {
		TagId = id;
		TagName = name;
	}

	public TagEntity() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TagEntity tagEntity = (TagEntity) o;

		if (TagId != tagEntity.TagId) return false;
		// Null-safe name comparison: two tags with the same id whose names are both null count as
		// equal.
		return TagName != null ? TagName.equals(tagEntity.TagName) : tagEntity.TagName == null;

	}

	@Override
	public int hashCode() {
		// Example: id 7 with a null name gives 31*7 + 0 = 217.
		int result = TagId;
		result = 31 * result + (TagName != null ? TagName.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.TagId);
		dest.writeString(this.TagName);
		dest.writeInt(this.TagType);
	}

	/**
	 * Must match writeToParcel's order of int, string, int.
	 */
	protected TagEntity(Parcel in) {
		this.TagId = in.readInt();
		this.TagName = in.readString();
		this.TagType = in.readInt();
	}

	public static final Parcelable.Creator<TagEntity> CREATOR = new Parcelable.Creator<TagEntity>() {
		public TagEntity createFromParcel(Parcel source) {
			return new TagEntity(source);
		}

		public TagEntity[] newArray(int size) {
			return new TagEntity[size];
		}
	};
}
