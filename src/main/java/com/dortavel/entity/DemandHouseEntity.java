/*
 * Holds one matched house listing and its broker as public fields with no logic. Price is a float
 * here, and the three flags default to false.
 */
package com.dortavel.entity;

public class DemandHouseEntity {
	
	public int SourceID;
	public int Huxing;//室
	public String BranchName;
	public String BrokerName;
	public float Price;//房价
	public int BrokerId;
	public String ProjectName;//栋栋的项目名称
	public String BrokerPhone;
	public float BuildingArea;
	public int ProjectId;
	public String SourceUrl;//房源图片地址
	public String MatchDate;//匹配房源添加日期
	public String ProjectImg;//匹配房源图片地址
	public String BrokerPhoto;
	public String ProjectFirstName;
	public boolean IsFavorite;
	public boolean IsRead;
	public boolean GoodFlag;
}
