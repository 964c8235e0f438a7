/*
 * One comment on a group dynamic. ReplyUserName starts as an empty string rather than null.
 */
package com.dortavel.entity.group;

/**
 * 群动态评论；ReplyUserName 为被回复人的名字，没有时为空串
 */
public class GroupDynamicCommentEntity {
    public int CommentId;
    public int GroupUserId;
    public String UserName;
    public String UserFace;
    public String CommentDetail;
    public String CommentTime;
    public String ReplyUserName = "";
}
