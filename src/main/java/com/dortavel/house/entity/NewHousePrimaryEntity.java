/*
 * Holds four HouseSearchData option lists, AreaData, OrderData, PriceData and XmztData, in public
 * fields.
 */
package com.dortavel.house.entity;

import java.util.List;

/**
 * 新房搜索初始值
 */
public class NewHousePrimaryEntity {
    public List<HouseSearchData> AreaData;
    public List<HouseSearchData> OrderData;
    public List<HouseSearchData> PriceData;
    public List<HouseSearchData> XmztData;
}
