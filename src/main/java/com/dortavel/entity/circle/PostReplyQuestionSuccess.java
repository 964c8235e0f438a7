/*
 * An event object whose constructor stores the new answer id in ReplyId.
 */
package com.dortavel.entity.circle;

/**
 * 回答问题成功事件, 带新回答的 id
 */
public class PostReplyQuestionSuccess {
    public int ReplyId;

    public PostReplyQuestionSuccess(int replyId) {
        this.ReplyId = replyId;
    }
}
