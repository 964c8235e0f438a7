package com.dortavel.entity;

/**
 * Same fields as DongEntity, but the two types are unrelated.
 */
public class FriendDongEntity {
	/**东东ID*/
	public int DongId;
	/**东东头像*/
	public String DongPhoto;
	/**东东名称*/
	public String DongName;
	/**东东电话*/
	public String DongPhone;
	/**是否收藏*/
	public int IsCommunicate;
	/**东东类型*/
	public int DongType;
	public String BlogId;
}
