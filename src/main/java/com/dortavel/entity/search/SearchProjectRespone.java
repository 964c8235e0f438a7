/*
 * Project search reply that keeps new-house hits in BolList and community hits in EsfList.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 楼盘搜索结果：新房与小区
 */
public class SearchProjectRespone {
    public List<SearchProjectNewHouseEntity> BolList;
    public List<SearchProjectSecondHouseEntity> EsfList;
}
