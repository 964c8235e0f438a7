/*
 * Public-field record of one owner house's detail: ids, source data, layout text, price, flags, a
 * long CreateDate and an image list.
 */
package com.dortavel.entity;

import java.util.List;

public class OwnerHouseInfoEntity {

    public int UserUId;
    public int UserId;
    public int SourceType;
    public int Source;
    public int SourceID;
    public String SourceUrl;
    public String ProjectName;
    public String HouseType;
    public double Price;
    public String Area;
    public String Huxing;
    public String Orientations;
    public String Floor;
    /**
     * This is a String here, unlike the int BuildingArea in OwnerHouseEntity, so copying between
     * the two types needs a conversion.
     */
    public String BuildingArea;
    public String HouseSpecial;
    public String Describe;
    public boolean IsActive;
    public long CreateDate;
    public String RentType;
    public String NeteaseId;
    public List<JsonOpenHouseImages> ProjectImg;
    public int UserType;



}
