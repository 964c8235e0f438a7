/*
 * Holds one hot search word in its SearchDesc field.
 */
package com.dortavel.entity.search;

/**
 * 热门搜索词
 */
public class SearchHotKeyEntity {
    public String SearchDesc;
}
