/*
 * Pairs an int AreaId with its AreaName in public fields.
 */
package com.dortavel.house.entity;

public class HouseAreaData {
    public int AreaId;
    public String AreaName;
}
