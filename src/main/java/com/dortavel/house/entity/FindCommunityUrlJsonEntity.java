/*
 * Public-field holder of a keyword, an area name, int small and large area ids, a price range and
 * an order.
 */
package com.dortavel.house.entity;

public class FindCommunityUrlJsonEntity {
    public String KeyWord;
    public String AreaName;
    public int SmallAreaId;
    public int PriceFrom;
    public int PriceTo;
    public int Order;
    public int LargeAreaId;
}
