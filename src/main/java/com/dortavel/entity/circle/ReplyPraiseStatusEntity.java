/*
 * Pairs a reply's CommentId with the like flag for that reply.
 */
package com.dortavel.entity.circle;

/**
 * 当前用户对一条回复的点赞状态
 */
public class ReplyPraiseStatusEntity {
    public int CommentId;
    public boolean IsPraise;
}
