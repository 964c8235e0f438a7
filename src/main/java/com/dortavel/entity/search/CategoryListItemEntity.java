/*
 * A named category whose child list holds items of type T.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 一级分类
 */
public class CategoryListItemEntity<T> {
    public String TypeName;
    public List<T> ChildTypeList;
}
