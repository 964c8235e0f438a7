/*
 * PageSize and the page's items in public fields; List is null until set.
 */
package com.dortavel.entity;

import java.util.ArrayList;

/**
 * 经纪人店铺的一页房源
 */
public class StoreHouseEntity {
    public int PageSize;
    public ArrayList<StoreHouseItemEntity> List;
}
