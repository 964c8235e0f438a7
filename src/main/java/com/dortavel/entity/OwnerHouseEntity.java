/*
 * Public-field record of one owner listing, with user, price, layout and count fields plus a
 * JsonOpenHouseImages list. Numbers default to 0 and the list to null until they are assigned.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 问题描述： 我的房源数据实体类
 */
public class OwnerHouseEntity {

    public int UserUId;
    public int UserId;
    public String UserPhoto;
    public String UserName;
    public int Source;
    public int SourceID;
    public String NeteaseId;
    public String ProjectName;
    public double AdPrice;
    public double Price;
    public String Area;
    public String Huxing;
    public int BuildingArea;
    public String HouseSpecial;
    public long MatchDate;
    public int NewMatchCount;
    public int NewAdjustCount;
    public String DemandInfo;
    public int UserType;
    public List<JsonOpenHouseImages> ProjectImg;

}
