/*
 * Holds a tag id, name and type, built empty, from an id and name, or from a Parcel, and compares
 * by id and name while leaving TagType out.
 */
package com.dortavel.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class TagEntity implements Parcelable {
    public int TagId;
    public String TagName;
    //百花圈标签类型
    public int TagType;

    public TagEntity() {};
    public TagEntity(int tagId, String tagName) {
        this.TagId = tagId;
        this.TagName = tagName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagEntity tagEntity = (TagEntity) o;

        if (TagId != tagEntity.TagId) return false;
        // Null-safe: two tags with the same id whose names are both null are equal.
        return TagName != null ? TagName.equals(tagEntity.TagName) : tagEntity.TagName == null;

    }

    @Override
    public int hashCode() {
        int result = TagId;
        // Example: TagId 2 and TagName "a" give 31 * 2 + 97 = 159; a null name adds 0.
        result = 31 * result + (TagName != null ? TagName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TagType is carried in the Parcel even though equality ignores it; the int, string, int
        // order must match the Parcel constructor.
        dest.writeInt(this.TagId);
        dest.writeString(this.TagName);
        dest.writeInt(this.TagType);
    }

    protected TagEntity(Parcel in) {
        this.TagId = in.readInt();
        this.TagName = in.readString();
        this.TagType = in.readInt();
    }

    public static final Parcelable.Creator<TagEntity> CREATOR = new Parcelable.Creator<TagEntity>() {
        @Override
        public TagEntity createFromParcel(Parcel source) {
            return new TagEntity(source);
        }

        @Override
        public TagEntity[] newArray(int size) {
            return new TagEntity[size];
        }
    };
}
