package com.dortavel.entity;

/**
 * 项目信息
 */
public class ProjectInfoEntity {
	/**
	 * 用户ID
	 */
	public int UserId;
	/**
	 * 用户类型 2经纪人 3专家 4财通 5蜂行 6售楼处 7发展商 8物业 9楼盘
	 */
	public int UserType;
	/**
	 * 用户头像
	 */
	public String UserPhoto;
	/**
	 * 用户名称
	 */
	public String UserName;
	/**
	 * 楼盘图片
	 */
	public String PhotoUrl;
	/**
	 * 楼盘背景图片
	 */
	public String BackGroundImg;
	/**
	 * 地址
	 */
	public String Address;
	/**
	 * 电话号码
	 */
	public String PhoneNumber;
	/**
	 * 楼盘Url
	 */
	public String DetailUrl;
	/**
	 * 楼盘名称
	 */
	public String ProjectName;
	/**
	 * 对方的类型
	 */
	public int CircleBolUserType;
	/**
	 * 是否收藏
	 */
	public boolean IsCommunicate;
	/**
	 * 是否关注
	 */
	public boolean IsConcert;
	/**
	 * 楼盘ID
	 */
	public int ProjectId;
	/**
	 * 已关注的东东数
	 * 
	 * 1000指：已关注{0}位东东
	 * 
	 * 发展商和楼盘真实返回值，经纪人、高端专家、财通、蜂行、综合用户是 弄个假的1000
	 */
	public int BolCounter;
	/**
	 * 经纪人和高端专家要根据该标志位，判断是免费还是高级
	 */
	public String ChatUser;

}
