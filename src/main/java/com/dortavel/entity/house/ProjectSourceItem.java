/*
 * Maps one row of a project's listing list, with area, layout, price, image, orientation and link
 * fields.
 */
package com.dortavel.entity.house;

/**
 * @描述： 房源列表的实体
 */
public class ProjectSourceItem {
//-1:收集
//0:正常
//1.联卖房源
//2.在租
	public int Id;
	public int ProjectId;
	public String ProjectName;
	public String BuildingArea;
	public String UnitType;
	public String Price;
	public String ImageUrl;
	public String Orientation;
	/**
	 * HouseSpecial is a single string here, unlike the HouseSpecialEntity list in
	 * HouseSourceListEntity.
	 */
	public String HouseSpecial;
//二手房只有yzsource 租房只有renttype
	public String UnitPrice;
	public int YzSource;
	public String RentType;
	public int ImageCount;
    public String SourceUrl;
}
