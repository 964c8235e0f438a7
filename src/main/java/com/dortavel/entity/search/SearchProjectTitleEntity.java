/*
 * A group heading among project search results, holding just its title text.
 */
package com.dortavel.entity.search;

/**
 * 搜索结果分组标题
 */
public class SearchProjectTitleEntity {
    public String title;

    public SearchProjectTitleEntity(String title) {
        this.title = title;
    }
}
