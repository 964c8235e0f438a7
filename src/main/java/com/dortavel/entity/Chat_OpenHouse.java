package com.dortavel.entity;

import java.util.ArrayList;

/**
 * 对象源于ChatOpenHouseJsonInfo
 */
public class Chat_OpenHouse {
	/**房源类型*/
	public int sourceType;
	/**房源ID*/
	public int sourceId;
	/**房源项目*/
	public String projectName;
	/**价格*/
	public String price;
	/**楼层*/
	public String floor;
	/**朝向*/
	public String orientations;
	/**户型*/
	public String huxing;
	/**装修*/
	public String decoration;
	/**特色*/
	public String houseSpecial;
	/**排期*/
	public String houseInfo;
	/**交房 入伙等时间信息的Url*/
	public String houseSourceUrl;
	/**
	 * Starts null unless assigned, so check before iterating over the images.
	 */
	public ArrayList<JsonOpenHouseImages> houseImages;
}
