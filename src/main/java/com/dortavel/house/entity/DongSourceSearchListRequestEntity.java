/*
 * Public-field parameters for a house list search, filled with defaults by the constructor and
 * printed field by field by toString. SourceType starts at 1, Order and PageIndex at 0, and every
 * String field starts empty.
 */
package com.dortavel.house.entity;

/**
 * 找房列表请求参数，带默认值
 */
public class DongSourceSearchListRequestEntity {
    public int SourceType;
    public String Key;
    public String AreaId;
    public String UnitTypeStr;
    public String Feature;
    public int Order;
    public int PageIndex;
    public String Decoration;
    public String Direct;
    public String HouseType;
    public String RentType;
    public String PriceFrom;
    public String PriceTo;

    /**
     * Empty strings instead of null mean that an untouched field prints as Key='' rather than
     * Key='null', and calling methods on a String field does not fail.
     */
    public DongSourceSearchListRequestEntity() {
        SourceType = 1;
        Key = "";
        AreaId = "";
        UnitTypeStr = "";
        Feature = "";
        Order = 0;
        PageIndex = 0;
        Decoration = "";
        Direct = "";
        HouseType = "";
        RentType = "";
        PriceFrom = "";
        PriceTo = "";
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, ints included, so a fresh instance prints
        // SourceType='1' and PageIndex='0'.
        return "DongSourceSearchListRequestEntity{" +
                "SourceType='" + SourceType + '\'' +
                ", Key='" + Key + '\'' +
                ", AreaId='" + AreaId + '\'' +
                ", UnitTypeStr='" + UnitTypeStr + '\'' +
                ", Feature='" + Feature + '\'' +
                ", Order='" + Order + '\'' +
                ", PageIndex='" + PageIndex + '\'' +
                ", Decoration='" + Decoration + '\'' +
                ", Direct='" + Direct + '\'' +
                ", HouseType='" + HouseType + '\'' +
                ", RentType='" + RentType + '\'' +
                ", PriceFrom='" + PriceFrom + '\'' +
                ", PriceTo='" + PriceTo + '\'' +
                '}';
    }
}
