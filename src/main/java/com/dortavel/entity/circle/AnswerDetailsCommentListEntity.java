/*
 * Public fields only; IsPraised starts false and PraiseCount starts at 0 until filled.
 */
package com.dortavel.entity.circle;

/**
 * 回答下的一条评论
 */
public class AnswerDetailsCommentListEntity {
    public int CommentId;
    public int AnswerId;
    public int UserId;
    public String UserName;
    public String UserFace;
    public String Detail;
    public String PostTime;
    public int PraiseCount;
    public boolean IsPraised;
}
