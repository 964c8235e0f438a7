/*
 * Wraps a page size with a list of OwnerHouseEntity records.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 问题描述： 我的房源实体类
 */
public class OwnerHouse {

    public int PageSize;
    public List<OwnerHouseEntity> HouseList;
}
