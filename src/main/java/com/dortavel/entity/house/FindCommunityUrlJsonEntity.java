/*
 * Holds the community search parameters: keyword, large and small area ids, price bounds and
 * order.
 */
package com.dortavel.entity.house;

/**
 * 查询小区
 *
 */
public class FindCommunityUrlJsonEntity {

    public String KeyWord;
    public int LargeAreaId;
    public int SmallAreaId;
    public String AreaName;
    public int PriceFrom;
    public int PriceTo;
    public int Order;
}
