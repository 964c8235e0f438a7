/*
 * Public-field filter holder; unlike DongSourceSearchListRequestEntity, it keeps area ids, prices
 * and UnitType as ints and sets no defaults, so strings start null and ints zero.
 */
package com.dortavel.house.entity;

public class SecondHandAndRentingHouseUrlJsonEntity {
    public String Key;
    public int LargeAreaId;
    public int SourceType;
    public String AreaName;
    public int SmallAreaId;
    public String HouseType;
    public String Feature;
    public String Direct;
    public int PriceFrom;
    public int PriceTo;
    public int UnitType;
    public int Order;
    public String RentType;
    public String Decoration;
}
