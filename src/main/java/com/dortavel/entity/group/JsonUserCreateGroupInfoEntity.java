/*
 * Two ints: the grade for creating groups and the member limit.
 */
package com.dortavel.entity.group;

/**
 * 用户可创建的群：等级和人数上限
 */
public class JsonUserCreateGroupInfoEntity {
    public int CreateGroupGrade;
    public int GroupMemberLimit;
}
