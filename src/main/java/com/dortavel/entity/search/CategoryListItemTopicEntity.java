/*
 * A topic category's id and its name.
 */
package com.dortavel.entity.search;

/**
 * 话题分类
 */
public class CategoryListItemTopicEntity {
    public int TopicCategoryId;
    public String TopicCategoryName;
}
