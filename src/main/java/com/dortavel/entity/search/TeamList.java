/*
 * One page of big groups: PageSize, an AdInfo and the TeamList items.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 大群列表一页
 */
public class TeamList {
    public int PageSize;
    public SearchAdEntity AdInfo;
    public List<Item> TeamList;

    /**
     * A group row: id, name, image, summary, and member, group and action counts.
     */
    public static class Item {
        public int TeamId;
        public String TeamName;
        public String ImageUrl;
        public String Summary;
        public int MemberCount;
        public int GroupCount;
        public int ActionCount;
    }
}
