/*
 * Public-field record that links one listing to a broker and a demand, with price, area, dates,
 * flags and a string image list.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 问题描述：二手房源匹配实体
 */
public class QuickMatchingEntity {

    public String UID;
    public int SourceID;
    public String NeteaseId;
    public double AdPrice;
    public double Price;
    public String Area;
    /**
     * This is an int here, while DemandHuxing and the Huxing fields of the owner house types are
     * Strings.
     */
    public int Huxing;
    public double BuildingArea;
    public String HouseSpecial;
    public long MatchDate;
    public String IsTrueText;
    public int SourceType;
    public int Source;
    public int BrokerId;
    public int BrokerUserType;
    public String BrokerName;
    public String BrokerPhoto;
    public String DemandAreaName;
    public int DemandId;
    public String DemandProjectName;
    public int GoodFlag;
    public String BranchName;
    public String SourceUrl;
    /**
     * Holds plain strings, unlike the JsonOpenHouseImages lists in the owner house types.
     */
    public List<String> ProjectImg;
    public String ProjectName;
    public int IsFavorite;
    public long LastReadDate;
    public String DemandHuxing;
    public int DemandPriceFrom;
    public int DemandPriceTo;



}
