/*
 * Plain data holder for one viewing booking in a chat, with public mutable fields and no
 * behaviour.
 */
package com.dortavel.entity;

/**源于DemandBookingHouseJsonInfo*/
public class Chat_BookingHouse {
	/**看房开始时间戳*/
	public String bookingDate;
	/**看房地址*/
	public String bookingPlace;
	/**户型地价信息*/
	public String houseInfo;
	/**房源项目名称*/
	public String projectName;
	/**户型地价图片URL*/
	public String image;
	/**户型信息、地价信息跳转地址*/
	public String sourceUrl;
	/**是否同区域其他项目*/
	public boolean isRecommend;
	public int sourceType;
	public int sourceId;
	/**
	 * price is a String, so no numeric parsing happens here.
	 */
	public String price;
}
