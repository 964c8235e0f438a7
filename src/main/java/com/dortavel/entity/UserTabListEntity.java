/*
 * An id, a name and a user count in public fields, with no logic.
 */
package com.dortavel.entity;

/**
 * 圈子达人的分类标签
 */
public class UserTabListEntity {
    public int TabId;
    public String TabName;
    public int UserCount;
}
