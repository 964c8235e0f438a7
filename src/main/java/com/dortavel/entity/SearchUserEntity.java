package com.dortavel.entity;

public class SearchUserEntity {
	/**用户Id*/
	public int UserId;
	/**用户头像*/
	public String PhotoUrl;
	/**昵称*/
	public String NickName;
	/**签名*/
	public String UserDesc;
	/**用户类型(2经纪人,3专家,4财通) */
	public int UserType;
	/**是否经纪人关注此人*/
	public boolean IsConcert;
	/**
	 * UserPhone is a string, so leading zeros and symbols are kept.
	 */
	public String UserPhone;
}
