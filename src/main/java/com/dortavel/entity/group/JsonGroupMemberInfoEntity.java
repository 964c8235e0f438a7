/*
 * One member avatar on the group profile: its id, face image and role.
 */
package com.dortavel.entity.group;

/**
 * 群资料页显示的成员头像
 */
public class JsonGroupMemberInfoEntity {
    public int UserId;
    public String UserFace;
    public int RoleType;
}
