/*
 * Holds an article's collection, praise and follow flags, its share count, related comments, a hot
 * group and tags, plus a Status and Message result pair.
 */
package com.dortavel.circle.entity;

import java.util.List;

public class JsonArticleRelationEntity {
	public boolean IsCollection;
	public boolean IsPraise;
	public boolean IsFollow;
	public int ShareNumber;
	public List<RelateCommentEntity> RelateCommentList;
	public GroupEntity HotGroup;
	public List<TagEntity> CommentTagList;
	public int HotGroupCount;
	public int Status;
	public String Message;
}
