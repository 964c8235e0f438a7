/*
 * Public fields only; the two boolean flags both start false until set.
 */
package com.dortavel.entity;

/**
 * 咚圈推荐关注的人
 */
public class CircleRecommendEntity {
	public int UserId;
	public int UserType;
	public String Nickname;
	public String PhotoUrl;
	// 简介
	public String Desc;
	// 是否已关注
	public boolean IsConcert;
	// 本地：是否已在关注中（关注成功后为 true）
	public boolean bOtherattention;
}
