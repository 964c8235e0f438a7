/*
 * A big-group category: its TypeName and its child type groups.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 大群分类
 */
public class TeamTypeItem {
    public String TypeName;
    public List<CategoryListItemGroupEntity> ChildTypeList;
}
