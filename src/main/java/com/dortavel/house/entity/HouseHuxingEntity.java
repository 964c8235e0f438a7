/*
 * Holds an int Hx code with its HxName and HxCount.
 */
package com.dortavel.house.entity;

public class HouseHuxingEntity {
    public int Hx;
    public String HxName;
    public int HxCount;
}
