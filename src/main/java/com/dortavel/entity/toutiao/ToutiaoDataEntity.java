/*
 * A page of headline articles, reusing the SearchWenZEntity item type, with PageSize.
 */
package com.dortavel.entity.toutiao;

import com.dortavel.entity.search.SearchWenZEntity;

import java.util.List;

/**
 * 头条文章列表
 */
public class ToutiaoDataEntity {
    public int PageSize;
    public List<SearchWenZEntity> List;
}
