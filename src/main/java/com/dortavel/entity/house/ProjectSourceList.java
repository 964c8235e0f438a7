/*
 * Holds one page of ProjectSourceItem rows along with the PageSize value.
 */
package com.dortavel.entity.house;

import java.util.List;

/**
 * @描述：房源列表信息
 */
public class ProjectSourceList {
	public int PageSize;
	public List<ProjectSourceItem> SourceList;
}
