package com.dortavel.entity;

/**
 * 文章评论发表成功的事件（EventBus）
 */
public class ArticleReplySuccess {
}
