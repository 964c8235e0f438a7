/*
 * One community hit: id, name, image and ImageCount, Area, Price with Unit, and SellAmount and
 * RentAmount counts.
 */
package com.dortavel.entity.search;

/**
 * 搜索结果：小区
 */
public class SearchProjectSecondHouseEntity {
    public int ProjectId;
    public String ProjectName;
    public String ImageUrl;
    public int ImageCount;
    public String Area;
    public String Price;
    public String Unit;
    public int SellAmount;
    public int RentAmount;
}
