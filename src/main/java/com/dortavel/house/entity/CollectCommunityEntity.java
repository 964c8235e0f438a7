/*
 * Public-field holder for one community entry: project id and name, price and unit text, area,
 * sale and rent counts, links, a boolean flag and image data.
 */
package com.dortavel.house.entity;

public class CollectCommunityEntity {
    public int ProjectId;
    public String ProjectName;
    public String Price;
    public String Unit;
    public String Area;
    public int SellAmount;
    public int RentAmount;
    public String DetailUrl;
    public boolean IsHaveCommon;
    public String CommenUrl;
    public int ImageCount;
    public String ImageUrl;
}
