/*
 * One similar question: its id, subject, reply count and circle id.
 */
package com.dortavel.entity.circle;

/**
 * 发问时标题联想到的相似问题
 */
public class SearchQuestionEntity {
    public int Id;
    public String Subject;
    public int ReplyCount;
    public int ProjectId;
}
