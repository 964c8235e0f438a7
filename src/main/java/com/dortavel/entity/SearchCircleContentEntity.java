/*
 * Groups a search result into three lists (users, circle posts and topics), and each list stays
 * null until assigned.
 */
package com.dortavel.entity;

import java.util.List;

public class SearchCircleContentEntity {

	/**
	 *用户信息 

	 */
	public List<SearchUserEntity> UserList;
	/**
	 * 东圈信息
	 */
	public List<DongDongCircleEntity> CircleList;
	/**
	 * 话题信息
	 */
	public List<TopicSearchEntity> TopicList;
	
	
	
}
