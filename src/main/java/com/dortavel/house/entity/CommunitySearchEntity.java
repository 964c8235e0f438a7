/*
 * Public-field query holder; the prices are strings, and Order and PageIndex are zero until set.
 */
package com.dortavel.house.entity;

/**
 * <p/>
 * 根据关键字，区域，页码，排序，价格区间查询小区
 */
public class CommunitySearchEntity {
    public String Key;
    public String AreaId;
    public int Order;
    public int PageIndex;
    public String PriceFrom;
    public String PriceTo;
}
