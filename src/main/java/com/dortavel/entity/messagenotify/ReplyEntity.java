/*
 * Carries one reply notification as public fields: who replied, with face, name and talent, what
 * was written and when, the action type, the comment, reply and user ids, a link, a floor and a
 * page index. The static constants give integer codes for content kinds.
 */
package com.dortavel.entity.messagenotify;

public class ReplyEntity {
    /**
     * 问问
     */
    public static final int TYPE_WENWEN = 101;
    /**
     * 问问追问
     */
    public static final int TYPE_WENWEN_ANSWER = 104;
    /**
     * 文章
     */
    public static final int TYPE_ARTICAL = 201;

    /**
     * 文章追问
     */
    public static final int TYPE_ARTICAL_REFERENCE = 202;
    /**
     * 一级评论
     */
    public static final int TYPE_COMMENT= 2;
    /**
     * 二级评论
     */
    public static final int TYPE_COMMENT_REFERENCE = 6;

    public String UserFace;
    public String UserName;
    public String TalentName;
    public String Title;
    public String ActionContent;
    public String ActionDate;
    public int ActionType;
    public int CommentId;
    public int ReplyId;
    public int UserId;
    public String LinkUrl;
    public int ReplyFloor;
    public int PageIndex;
}
