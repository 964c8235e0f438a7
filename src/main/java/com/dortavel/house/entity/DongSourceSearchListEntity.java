/*
 * Groups one page of HouseSourceListEntity items with collect, demand and deal blocks and an int
 * PageSize.
 */
package com.dortavel.house.entity;

import java.util.ArrayList;

/**
 * 找房民宿列表
 */
public class DongSourceSearchListEntity {
    public CollectInfoEntity CollectInfo;
    public DemandInfoEntity DemandInfo;
    public int PageSize;
    public DealInfoEntity DealInfo;
    public ArrayList<HouseSourceListEntity> List;
}
