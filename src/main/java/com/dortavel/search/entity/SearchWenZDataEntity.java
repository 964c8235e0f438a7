/*
 * Public-field holder for article search data: two article lists, two page-size ints and a tag
 * list.
 */
package com.dortavel.search.entity;

import java.util.List;

public class SearchWenZDataEntity {
    public List<SearchWenZEntity> ArticleList;
    public List<SearchWenZEntity> List;
    public int Pagesize;
    public int PageSize;
    public List<SearchTagEntity> TagList;
}
