/*
 * Holds a comment's collection, follow and praise flags, its share count, related comments, a hot
 * group and tags, plus a Status and Message result pair.
 */
package com.dortavel.circle.entity;

import java.util.List;

public class JsonCommentRelationEntity {
	public boolean IsCollection;
	public boolean IsFollow;
	public boolean IsPraise;
	public int ShareNumber;
	public List<RelateCommentEntity> RelateCommentList;
	public GroupEntity HotGroup;
	public List<TagEntity> CommentTagList;// 评论选择 大家说标签
	public int HotGroupCount;
	public int Status;
	public String Message;
}
