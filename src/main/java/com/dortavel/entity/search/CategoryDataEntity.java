/*
 * A top-level category list whose children have the caller-chosen type T.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 分类数据：一级分类，每个一级分类下有子分类 ChildTypeList
 */
public class CategoryDataEntity<T> {
    public List<CategoryListItemEntity<T>> CategoryList;
}
