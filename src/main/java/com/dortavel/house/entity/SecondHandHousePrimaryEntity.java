/*
 * Holds three HouseSearchData option lists, for area, order and price; unlike
 * NewHousePrimaryEntity, it has no XmztData list.
 */
package com.dortavel.house.entity;

import java.util.List;

/**
 * 二手房搜索初始值
 */
public class SecondHandHousePrimaryEntity {
    public List<HouseSearchData> AreaData;
    public List<HouseSearchData> OrderData;
    public List<HouseSearchData> PriceData;
}
