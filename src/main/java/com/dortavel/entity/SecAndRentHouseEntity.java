/*
 * Holds two MyDemandHouse lists, DemandHouseList and RentDemandHouseList, both null until set.
 */
package com.dortavel.entity;

import java.util.ArrayList;

/**
 * 问题描述： 二手房与租房需求列表
 */
public class SecAndRentHouseEntity {


    public ArrayList<MyDemandHouse> DemandHouseList;
    public ArrayList<MyDemandHouse> RentDemandHouseList;


}
