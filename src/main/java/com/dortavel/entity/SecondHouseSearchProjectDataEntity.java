/*
 * One project search row: ids, a favorite flag, price and unit as strings, sell and rent counts, a
 * float FloatPer and an ImageUrl string.
 */
package com.dortavel.entity;

/**
 * 项目列表实体
 */
public class SecondHouseSearchProjectDataEntity {


    public int ProjectId;
    public boolean IsFavorite;
    public String ProjectName;
    public String Price;
    public String Unit;
    public int SellAmount;
    public int RentAmount;
    public int TopicId;
    public float FloatPer;
    public String ImageUrl;
}
