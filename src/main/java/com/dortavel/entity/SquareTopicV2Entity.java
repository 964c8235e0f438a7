/*
 * An id, name and description in public fields, with no logic.
 */
package com.dortavel.entity;

/**
 * 咚圈广场顶部的热门话题
 */
public class SquareTopicV2Entity {
	public int TopicId;
	public String TopicName;
	public String TopicDesc;
}
