package com.dortavel.entity;

/**
 * 发咚圈时选择的话题；TopicId 为 0 表示要新建的话题，-1 为分隔行
 */
public class PostTopicSearchEntity {
	public int TopicId;
	public String Title;
	public String Desc;
	public int CircleCount;
}
