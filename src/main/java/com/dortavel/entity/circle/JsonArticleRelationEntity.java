/*
 * Holds related comments, comment tags, status and message, a share count, praise, collection and
 * follow flags, and a hot group with its count.
 */
package com.dortavel.entity.circle;

import java.util.List;

public class JsonArticleRelationEntity {
    public List<RelateCommentEntity> RelateCommentList;
    public List<TagEntity> CommentTagList;
    public int Status;
    public String Message;
    public int ShareNumber;
    public boolean IsPraise;
    public boolean IsCollection;
    public boolean IsFollow; //是否已经加入百花圈

    public GroupEntity HotGroup; //热门圈子
    public int HotGroupCount; //圈子数量

}
