package com.dortavel.entity.circle;

/**
 * 回复回答(评论)成功事件
 */
public class ReplyCommentQuestionSuccess {
}
