/*
 * A headline category: its CategoryId paired with its CategoryName.
 */
package com.dortavel.entity.toutiao;

/**
 * 头条栏目
 */
public class CategoryPairEntity {
    public int CategoryId;
    public String CategoryName;
}
