package com.dortavel.entity;

/**
 * 改版东圈 免费相关类
 */
public class FreeExpertClubEntity {
	/**
	 * 官方帐号ID
	 */
	public int GZHId;
	/**
	 * 官方帐号名称 "财通专家"等
	 */
	public String GZHName;
	/**
	 * 官方帐号头像
	 */
	public String GZHPhoto;
	/**
	 * 官方帐号联系电话
	 */
	public String GZHPhone;
	/**
	 * 关注人数
	 */
	public int GZHCount;
	/**
	 * 是否1000人关注
	 */
	public boolean IsJumpCircle;
	/**
	 * 官方帐号类型 0：普通用户 1：东东助理（与点击事件有关）
	 */
	public int GZHType;
	/**
	 * 是否关注
	 */
	public boolean IsCommunicate;
}
