/*
 * Field holder for a favorited second-hand or rental listing, combining text, images, prices,
 * project details and broker contact.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 我的收藏 之 二手房
 */
public class SecondHandHouseEntity {
	/**
	 * 楼盘内容
	 */
	public String WYMC;
	public String WYMCImg;
	public String ContentText;
	public String Area;
	public String PostDate;
	/**
	 * 内容类型：1二手房 2租房;
	 */
	public int ContentType;
	/**
	 * 二手房图片列表
	 */
	public List<DongCircleImageEntity> ImageList;
	/**
	 * 二手房ID
	 */
	public int SourceId;
	/**
	 * 楼盘名称
	 */
	public String ProjectName;
	/**
	 * 楼盘配图
	 */
	public String ProjectPhotoUrl;
	/**
	 * 楼盘说明
	 */
	public String ProjectDesc;
	/**
	 * 楼盘价格()元('用于优惠券)
	 */
	public double ProjectPrice;
	/**
	 * 楼盘是否推荐
	 */
	public boolean IsRecommend;
	/**
	 * 楼盘Url
	 */
	public String TargetUrl;
	/**
	 * 楼盘是否收藏
	 */
	public boolean IsFavorite;
	/**
	 * IsHas is an int flag, while the flags around it are booleans.
	 */
	public int IsHas;
	/**
	 * 租售均价
	 */
	public int SellAmount;
	public int RentAmount;
	public int TopicId;
	public int GlobalId;
	public int BrokerId;
	public int SourceType;
	/**
	 * 是否收藏
	 */
	public boolean IsCollectSource;
	public int CircleId;
	/**
	 * Two price fields exist side by side: ProjectPrice is a double and Price is a String, and
	 * nothing here keeps them in sync.
	 */
	public String Price;
	public String Address;

	public int FavoriteCount;
	/**是否经纪人发布*/
	public boolean HasLable;
	/**发布人*/
	public String CircleUserName;
	/**楼盘经纪人电话*/
	public String BrokerPhone;

}
