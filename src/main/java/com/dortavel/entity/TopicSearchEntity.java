/*
 * One topic search hit: its ID, name, description, and view and circle counts.
 */
package com.dortavel.entity;

/**搜索话题JSONINFO*/
public class TopicSearchEntity {
	public int TopicId;
	public String TopicName;
	public String TopicDesc;
	public int ViewCount;
	public int CircleCount;
}
