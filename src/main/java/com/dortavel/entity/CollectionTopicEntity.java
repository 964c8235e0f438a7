/*
 * Public fields only; the three counts are ints that default to 0.
 */
package com.dortavel.entity;

/**
 * 收藏的话题
 */
public class CollectionTopicEntity {
	public int TopicId;
	public String TopicName;
	public String TopicDesc;
	public int ViewCount;
	public int CircleCount;
	public int FavoriteCount;
}
