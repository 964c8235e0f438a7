/*
 * PageSize and the page's results; ResultList is null until set.
 */
package com.dortavel.entity;

import com.dortavel.entity.search.SearchWenZEntity;

import java.util.ArrayList;

/**
 * 专题收藏的一页
 */
public class SubjectDataEntity {
    public int PageSize;
    public ArrayList<SearchWenZEntity> ResultList;
}
