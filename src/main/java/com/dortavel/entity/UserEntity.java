package com.dortavel.entity;

/**
 * Same user fields as SearchUserEntity, kept as a separate type.
 */
public class UserEntity {
	/**用户ID*/
	public int UserId;
	/**用户昵称*/
	public String NickName;
	/**用户描述*/
	public String UserDesc;
	/**用户类型(2经纪人,3专家,4财通,5蜂行,6售楼处,7发展商,8物业,9楼盘)*/
	public int UserType;
	/**用户头像*/
	public String PhotoUrl;
	/**收藏*/
	public boolean IsConcert;
	/**电话号码*/
	public String UserPhone;
}
