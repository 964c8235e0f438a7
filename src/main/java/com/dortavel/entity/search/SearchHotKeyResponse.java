/*
 * Wraps the hot search words under the SearchWordList field.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 热门搜索词列表
 */
public class SearchHotKeyResponse {
    public List<SearchHotKeyEntity> SearchWordList;
}
