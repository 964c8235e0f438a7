/*
 * A page of group search results, with its page size.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 搜索群结果
 */
public class SearchGroupEntity {
    public int PageSize;
    public List<SearchGroupListEntity> List;
}
