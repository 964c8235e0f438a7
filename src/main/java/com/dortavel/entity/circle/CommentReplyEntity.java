/*
 * Holds one reply floor of a post: its ids, text, author with IM account, post time, like count,
 * like flag and display type.
 */
package com.dortavel.entity.circle;

/**
 * 帖子的一条回复(一楼)
 */
public class CommentReplyEntity {
    public int CommentId;
    public int ReplyCommentId;
    public String Detail;
    public int UserId;
    public String UserName;
    public String UserFace;
    public String IMAccount;
    public String PostTime;
    public int PraiseNum;
    public boolean IsPraise;
    public int ShowType;
}
