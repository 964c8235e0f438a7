package com.dortavel.entity;

/**
 * 需求聊天室Json数据中的经纪人队列
 * 
 */
public class KnockBrokerListEntity {
	/**
	 * RecordId has no description; the knock-record comment sits on DemandPushId. Price is a
	 * double while DemandPrice and the other demand fields are strings, so comparing them needs
	 * parsing.
	 */
	public int RecordId;
	/** 敲门记录ID */
	public int DemandPushId;
	/** 需求ID(ChatType=5需求，DemandType=1二手房2租房) */
	public int DemandId;
	/** 经纪人ID */
	public int BrokerId;
	/** 经纪人姓名 */
	public String BrokerName;
	/** 经纪人电话 */
	public String BrokerPhone;
	/** 经纪人头像URL */
	public String BrokerPhoto;
	/** 敲门日期 */
	public String KnockDate;
	/** 是否阅读 */
	public boolean IsRead;
	/** 是否关注 */
	public boolean GoodFlag;
	/** 敲门消息 */
	public String KnockText;
	/**
	 * 敲门状态(1.电话‚2.快速发问,3.经纪人被屏蔽,4.区域不一样,5.屏蔽的需求管家,6.免费通话,7.高端专家in聊天室时不发送敲门，市场部专用) 个别要在东圈地图处显示！
	 */
	public int KnockStatus;
	/** 经营范围 */
	public String Area;
	/**是否收藏*/
	public boolean IsFavorite;
	/**源于经纪人的JsonBrokerBranchName*/
	public String BrokerBranchName;
	/** 源于 BrokerAgentJsonShortName */
	public String BrokerAgentShortName;

	// 以下是楼盘或者需求项目
	/** 项目名称 */
	public String ProjectName;
	/** 户型 */
	public String Huxing;
	/** 约定价格 */
	public double Price;
	/** 楼盘照片 */
	public String SourceImg;
	/** 楼盘Id */
	public int SourceId;
	/** 楼盘类型(1楼盘 2二手房3租房) */
	public int SourceType;
	/** 楼盘链接 */
	public String SourceUrl;
	/**需求户型*/
	public String DemandHuxing;
	/**需求价格*/
	public String DemandPrice;
	/**需求信息*/
	public String DemandInfo;
	/**面积*/
	public String DemandArea;
	/**建筑面积*/
	public String BuildingArea;
}
