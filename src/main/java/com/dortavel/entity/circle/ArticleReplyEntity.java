/*
 * Holds one article comment: its text, author, post time, like count, like flag and display type.
 */
package com.dortavel.entity.circle;

/**
 * 文章的一条评论
 */
public class ArticleReplyEntity {
    public int ReplyCommentId;
    public String Detail;
    public int UserId;
    public String UserName;
    public String UserFace;
    public String PostTime;
    public int PraiseNum;
    public boolean IsPraise;
    public int ShowType;
}
