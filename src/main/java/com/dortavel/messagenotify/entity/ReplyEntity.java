/*
 * Plain data holder for one reply or reference notice, with public fields and no behavior. The
 * constants name the integer codes its ActionType field can carry.
 */
package com.dortavel.messagenotify.entity;

public class ReplyEntity {
    public static final int TYPE_WENWEN = 101;//问问回帖
    public static final int TYPE_WENWEN_ANSWER=104;//问问回答
    public static final int TYPE_ARTICAL = 201;//文章回帖
    public static final int TYPE_COMMENT = 2;//点评回帖

    public static final int TYPE_ARTICAL_REFERENCE = 202;//文章引用
    public static final int TYPE_COMMENT_REFERENCE = 6;//点评引用

    public int ActionType;// 101=问问 104=问问回答 201=文章
    public int UserId;
    public String UserName;
    public String UserFace;
    public String ActionContent;
    public String ActionDate;
    public int ReplyId;
    public int ReplyFloor;
    public int CommentId;
    public String LinkUrl;
    public String Title;
    public String TalentName;


    /**
     * Index of the result page this item came from.
     */
    public int PageIndex;
}
