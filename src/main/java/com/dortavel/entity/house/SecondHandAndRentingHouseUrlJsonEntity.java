/*
 * Holds the filter and ordering parameters for a second-hand or rental house query. The price
 * bounds and area ids are stored as ints.
 */
package com.dortavel.entity.house;

/**
 *
 * 查询二手房与租房
 */
public class SecondHandAndRentingHouseUrlJsonEntity {
    public int SourceType;
    public int PriceFrom;
    public int PriceTo;
    public int LargeAreaId;
    public int SmallAreaId;
    public String HouseType;
    public String Decoration;
    public String Direct;
    public String RentType;
    public String Feature;
    public int Order;
    public String Key;
    public String AreaName;
    public int UnitType;
}
