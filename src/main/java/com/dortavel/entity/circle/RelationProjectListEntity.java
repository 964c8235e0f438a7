/*
 * One related circle: its id, name and image address.
 */
package com.dortavel.entity.circle;

/**
 * 关联圈子
 */
public class RelationProjectListEntity {
    public int ProjectId;
    public String ProjectName;
    public String ImageUrl;
}
