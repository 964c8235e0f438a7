/*
 * Holds one house shown under a demand, with listing, broker, price, read, favorite and date
 * fields; equality and hashing use SourceID alone.
 */
package com.dortavel.entity;

import java.util.List;

public class MyDemandHouse {

    public int SourceID;
    public int Huxing;
    public int GoodFlag;
    public int SourceType;
    public int Source;
    public List<String> ProjectImg;
    public int ProjectId;
    public String NeteaseId;
    public String BrokerPhoto;
    public String BrokerName;
    public int BrokerId;
    public double BuildingArea;
    public double Price;
    public double AdPrice;
    public String BranchName;
    public String ProjectName;
    public int IsRead;
    public String Area;
    public String IsTrueText;
    public String HouseSpecial;
    public String UID;
    public int IsFavorite;
    public String SourceUrl;
    public long LastReadDate;
    public int BrokerUserType;
    public long CollectDate;
    public long MatchDate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyDemandHouse that = (MyDemandHouse) o;
        return SourceID == that.SourceID;
    }

    @Override
    public int hashCode() {
        // Returning SourceID keeps hashCode consistent with equals, since equal entries share a
        // SourceID and thus a hash.
        return SourceID;
    }
}
