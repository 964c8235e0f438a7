/*
 * Holds one collected house listing and its broker as public fields with no logic. SourceID is
 * what CollectionHouseFragment.removeHouse sends as HouseId when removing a house.
 */
package com.dortavel.entity;

public class CollectionHouseEntity {

	public int SourceID;
	public int Huxing;// 室
	public String BranchName;
	public String BrokerName;
	public String AgentName;
	public int Price;// 房价
	public int BrokerId;
	public int CollectCount;
	public String ProjectName;// 栋栋的项目名称
	public String BrokerPhone;
	public float BuildingArea;
	public int ProjectId;
	public String Area;// 区域名称
	public String SourceUrl;// 房源图片地址
	public String CollectDate;// 收藏日期
	public String ProjectImg;// 项目图片地址
	public String BrokerPhoto;
	public int ID;
	public String ProjectFirstName;//首字母
}
