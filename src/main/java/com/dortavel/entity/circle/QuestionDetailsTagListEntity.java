/*
 * One question tag: a numeric id, a name, and a type held as a string.
 */
package com.dortavel.entity.circle;

/**
 * 问题的标签
 */
public class QuestionDetailsTagListEntity {
    public int TagId;
    public String TagName;
    public String TagType;
}
