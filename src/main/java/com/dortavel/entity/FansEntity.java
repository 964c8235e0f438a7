/*
 * Public fields only; ConcertStatus is a plain int with no enum or range check.
 */
package com.dortavel.entity;

/**
 * 咚圈的关注、粉丝列表中的一个人。ConcertStatus：1 未关注，2 已关注
 */
public class FansEntity {
	public int UserId;
	public int UserType;
	public String Nickname;
	public String PhotoUrl;
	public String Desc;
	public int ConcertStatus;
}
