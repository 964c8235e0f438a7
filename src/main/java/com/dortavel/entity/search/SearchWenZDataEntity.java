/*
 * Holds one page of search results: two page-size fields, a tag list and two lists of result
 * entries.
 */
package com.dortavel.entity.search;

import java.util.List;

public class SearchWenZDataEntity {
    public int Pagesize;
    public int PageSize;
    public List<SearchTagEntity> TagList;
    public List<SearchWenZEntity> List;
    public List<SearchWenZEntity> ArticleList;
}
