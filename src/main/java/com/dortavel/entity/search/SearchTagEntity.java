/*
 * A tag: numeric TagId and TagType plus the TagName shown.
 */
package com.dortavel.entity.search;

/**
 * 标签
 */
public class SearchTagEntity {
    public int TagId;
    public int TagType;
    public String TagName;
}
