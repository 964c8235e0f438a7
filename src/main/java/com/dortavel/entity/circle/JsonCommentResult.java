/*
 * Carries the CommentId and ReplyId values that the server sends back.
 */
package com.dortavel.entity.circle;

/**
 * 发帖/回复/回答的结果
 */
public class JsonCommentResult {
    public int CommentId;
    /**
     * 新回复(回答)的 id
     */
    public int ReplyId;
}
