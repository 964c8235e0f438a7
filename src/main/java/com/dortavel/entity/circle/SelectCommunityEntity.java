/*
 * Holds a project's name, id, image, coordinates, counts, distance text and address, passes
 * through a Parcel, and compares by ProjectId plus ProjectName. Every field starts with a non-null
 * default, which the no-argument constructor keeps; the Parcel constructor replaces all nine
 * values in a fixed order.
 */
package com.dortavel.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热门社区
 */
public class SelectCommunityEntity implements Parcelable {

    public String ProjectName = "";
    public int ProjectId = 0;
    public String ImageUrl = "";
    public double Lat = 0;
    public double Lng = 0;
    public int TopicCount = 0;//热度
    public int AttentionCount = 0;//关注数
    public String distance = "";
    public String ProjectAddress = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectCommunityEntity that = (SelectCommunityEntity) o;

        if (ProjectId != that.ProjectId) return false;
        // ProjectName is dereferenced here, so equals expects it non-null; a null name throws
        // NullPointerException.
        return ProjectName.equals(that.ProjectName);

    }

    @Override
    public int hashCode() {
        // Example: ProjectName "a" hashes to 97, so ProjectId 12 gives 31 * 97 + 12 = 3019; like
        // equals, this needs a non-null ProjectName.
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
        // Write order is string, int, string, two doubles, two ints, two strings; the Parcel
        // constructor must read back in exactly this sequence.
        dest.writeString(this.ProjectName);
        dest.writeInt(this.ProjectId);
        dest.writeString(this.ImageUrl);
        dest.writeDouble(this.Lat);
        dest.writeDouble(this.Lng);
        dest.writeInt(this.TopicCount);
        dest.writeInt(this.AttentionCount);
        dest.writeString(this.distance);
        dest.writeString(this.ProjectAddress);
    }

    public SelectCommunityEntity() {
    }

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
        @Override
        public SelectCommunityEntity createFromParcel(Parcel source) {
            return new SelectCommunityEntity(source);
        }

        @Override
        public SelectCommunityEntity[] newArray(int size) {
            return new SelectCommunityEntity[size];
        }
    };
}
