/*
 * Public-field holder of an int price range, area, beds and price, plus send text, a flag and
 * sourceType.
 */
package com.dortavel.house.entity;

public class DemandInfoEntity {
    public int PriceFrom;
    public int PriceTo;
    public int Area;
    public int Beds;
    public int Price;
    public String SendText;
    public boolean IsSend;
    public int sourceType;
}
