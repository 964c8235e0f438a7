package com.dortavel.entity;

public class NewHouseEntity {
	/**
	 * 楼盘类型 1了解 2关注 3预约
	 */
	public int BolCsType;
	/**
	 * 楼盘类型名称
	 */
	public String BolCsName;
	/**
	 * 用户ID
	 */
	public int BolCsId;
	/**
	 * 用户头像(图片)
	 */
	public String BolCsHeadImg;
	/**
	 * 用户电话
	 */
	public String BolCsPhone;
	/**
	 * 楼盘ID
	 */
	public int BolId;
	/**
	 * 楼盘名称
	 */
	public String HouseName;
	/**
	 * 楼盘图片
	 */
	public String Image;
	/**
	 * 楼盘价格
	 */
	public String Price;
	/**
	 * 楼盘类型
	 */
	public String Message;
	/**
	 * 关注数
	 */
	public int GzCount;
	/**
	 * 电话
	 */
	public String Phone;
	/**
	 * URL
	 */
	public String Url;
	/**
	 * JoinCount is kept apart from GzCount; both are int counts starting at 0.
	 */
	public int JoinCount;
}
