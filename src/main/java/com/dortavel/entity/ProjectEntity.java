/*
 * Project list record sorted by ProjectFirstName in String's case-sensitive order.
 */
package com.dortavel.entity;

/**
 * 项目列表实体
 */
public class ProjectEntity implements Comparable {
	public String AreaName;
	public int AreaId;
	public String Pq;
	public int PqId;
	public int ProjectId;
	public String ProjectName;
	public String ProjectFirstName;

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for an argument that is not a ProjectEntity, and
		// NullPointerException if either ProjectFirstName is null.
		return ProjectFirstName.compareTo(((ProjectEntity) o).ProjectFirstName);
	}
}
