package com.dortavel.entity;

/***
 *
 * 话题详情
 */
public class TopicInfoEntity {
	/**
	 * 话题ID
	 */
	public int TopicId;
	/**
	 * 话题标题
	 */
	public String Title;
	/**
	 * 话题描述
	 */
	public String Desc;
	/**
	 * 访问量
	 */
	public int ViewCount;
	/**
	 * 关注数
	 */
	public int FavoriteCount;
	/**
	 * 东东数
	 */
	public int CircleCount;
	/**
	 * 内容的目标Url 话题，楼盘或动态
	 */
	public String TargetUrl;
	/**
	 * 话题图片
	 */
	public String TargetImg;
	/**
	 * 目标的摘要信息 话题，楼盘或动态（地电价、开盘时间、楼层、户型）
	 */
	public String TargetInfo;
	/**
	 * 是否关注
	 */
	public boolean IsFavorite;
	/**
	 * 话题类型 1.话题详情(点击浏览全部时使用) 2.官方活动详情(点击话题) 3.动态详情 (点击话题) 4.楼盘详情 5.普通话题
	 * 一般来说都是1和5
	 */
	public int TopicType;
	/**
	 * 分享Url地址
	 */
	public String ShareUrl;
	/**
	 * TargetId pairs with the other Target fields and stays 0 until assigned.
	 */
	public int TargetId;

}
