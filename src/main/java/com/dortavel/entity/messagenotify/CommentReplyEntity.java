/*
 * This is not the circle reply class of the same name; this one pages ReplyEntity items.
 */
package com.dortavel.entity.messagenotify;

import java.util.List;

/**
 * 评论/回复消息的一页：List 为回复列表，Pagesize 为每页条数
 */
public class CommentReplyEntity {
    public List<ReplyEntity> List;
    public int Pagesize;
}
