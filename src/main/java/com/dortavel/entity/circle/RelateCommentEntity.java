/*
 * One related post: its comment id, circle id and title.
 */
package com.dortavel.entity.circle;

/**
 * 相关帖子("大家都在看")
 */
public class RelateCommentEntity {
    public int CommentId;
    public int ProjectId;
    public String Title;
}
