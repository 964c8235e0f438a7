/*
 * A group category's id and its name.
 */
package com.dortavel.entity.search;

/**
 * 群分类
 */
public class CategoryListItemGroupEntity {
    public int TypeId;
    public String TypeName;
}
