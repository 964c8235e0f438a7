/*
 * Wraps a list of ProjectSourceItem entries with an int PageSize.
 */
package com.dortavel.house.entity;

import java.util.List;

public class ProjectSourceList {
    public List<ProjectSourceItem> SourceList;
    public int PageSize;
}
