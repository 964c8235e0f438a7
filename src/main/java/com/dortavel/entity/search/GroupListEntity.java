/*
 * A page of results of type T, with its page size and one ad.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 搜索群的一页结果，带广告
 */
public class GroupListEntity<T> {
    public int PageSize;
    public SearchAdEntity AdInfo;
    public List<T> List;
}
