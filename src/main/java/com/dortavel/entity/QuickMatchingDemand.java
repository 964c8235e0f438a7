/*
 * Groups three lists, two of MyDemandHouse and one of DemandListEntity, each null until assigned.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class QuickMatchingDemand {


    public  ArrayList<MyDemandHouse> DemandHouseList;
    public  ArrayList<MyDemandHouse> RentDemandHouseList;
    public  ArrayList<DemandListEntity> RentDemandList;

}
