/*
 * One page of recommended users, with PageSize beside the List.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 推荐用户一页
 */
public class SearchRcmdResponse {
    public int PageSize;
    public List<SearchRcmdEntity> List;
}
