package com.dortavel.entity;

import java.util.List;

/**
 *楼盘推荐
 */
public class NewHouseListEntity {
	/**
	 * 用户 ID
	 */
	public int UserId;
	/**
	 * 用户姓名
	 */
	public String UserName;
	/**
	 * 用户头像
	 */
	public String UserPhoto;
	/**
	 * 用户类型
	 */
	public int UserType;
	/**
	 * 项目ID
	 */
	public int ProjectId;
	/**
	 * 对方的类型
	 */
	public int CircleBolUserType;
	/**
	 * 内容
	 */
	public String ContentText;
	/**
	 * 图片
	 */
	public String Img;
	/**
	 * 楼盘名称
	 */
	public String ProjectName;
	/**
	 * 地址
	 */
	public String Address;
	/**
	 * 户型
	 */
	public String HuXing;
	/**
	 * 价格
	 */
	public String Price;
	/**
	 * 面积
	 */
	public String Area;
	/**
	 * ChatUser is kept as a string, as in ProjectInfoEntity.
	 */
	public String ChatUser;
	public String DetailUrl;
	/**
	 * 东东数量
	 */
	public int FocusCount;
	// 开盘销售
	public int SellZt;
	/**
	 * 开盘时间
	 */
	public String OpenDate;
	/**
	 * Image list stays null until assigned; check before iterating.
	 */
	public List<DongCircleImageEntity> ImageList;
	// 是否收藏
	public boolean IsCommunicate;
	// 是否关注
	public boolean IsConcert;
	/**
	 * IsHas and CircleId are ints; IsHas is not a boolean despite its name.
	 */
	public int IsHas;
	public int CircleId;
	/**
	 * 大图
	 */
	public String ImgBigUrl;
	/**
	 * 小图
	 */
	public String ImgSmallUrl;
	/**
	 * 图片ID
	 */
	public int ImgId;
	/**
	 * 发布时间
	 */
	public String PostDae;

	/**
	 * 发布时间 单位天
	 */
	public String PostDate;
}
