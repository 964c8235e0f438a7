/*
 * A job category's id and name, used for finding people.
 */
package com.dortavel.entity.search;

/**
 * 找人：职业分类
 */
public class CategoryListItemHumanEntity {
    public int UserJobId;
    public String UserJobName;
}
