/*
 * Holds the order, area and price option lists, each entry a HouseSearchData key, value and tag.
 */
package com.dortavel.entity.house;

import java.util.List;

/**
 * @描述：二手房，租房 上一页筛选需要的属性
 */
public class SecondHandHousePrimaryEntity {

    public List<HouseSearchData> OrderData;// 排序
    public List<HouseSearchData> AreaData; // 区域
    public List<HouseSearchData> PriceData; // 价格区
}
