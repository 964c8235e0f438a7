/*
 * Holds one layout entry: its numeric code, display name and count.
 */
package com.dortavel.entity.house;

/**
 * @描述：户型信息
 */
public class HouseHuxingEntity {

    public int Hx;
    public String HxName;
    public int HxCount;
}
