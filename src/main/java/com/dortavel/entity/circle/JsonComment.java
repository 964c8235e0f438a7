/*
 * Collects a comment listing: regular and hot replies in LinkedLists, status and message, reply,
 * praise and feedback counts, topic and share info, a recommended group, the page total and extra
 * ad info.
 */
package com.dortavel.entity.circle;

import java.util.LinkedList;

public class JsonComment {

    public LinkedList<CommentReplyEntity> CommentList;
    public LinkedList<CommentReplyEntity> HotCommentList;
    public int Status;

    public String Message;

    public int ReplyNum;
    public int PraiseNum;
    public int FeedBackNum;

    public CommentTopicEntity Topic;
    public CommentShareInfoEntity ShareInfo;

    public int FromGroupId; //推荐的圈子Id
    public String FromGroupName; //推荐的圈子名字
    public String CommunityEntryTips; //进入xx社区
    //代表分页信息
    public int TotalPage;//总的页数

    public CommentDetailOtherInfoEntity OtherInfo;

}
