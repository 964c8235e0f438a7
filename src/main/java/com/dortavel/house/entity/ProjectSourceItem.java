/*
 * One source entry in public fields; unlike HouseSourceListEntity, it keeps ProjectId and
 * ImageCount as ints and HouseSpecial as a single String rather than a list.
 */
package com.dortavel.house.entity;

public class ProjectSourceItem {
    public int Id;
    public int ProjectId;
    public String ProjectName;
    public String BuildingArea;
    public String UnitType;
    public String RentType;
    public String Price;
    public String HouseSpecial;
    public String ImageUrl;
    public String Orientation;
    public String UnitPrice;
    public String SourceUrl;
    public int ImageCount;
    public int YzSource;
}
