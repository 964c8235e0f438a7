/*
 * One member in a group member list, with profile fields, role and a local selection flag.
 */
package com.dortavel.entity.group;

/**
 * 群成员；RoleType 0 成员 1 管理员 2 群主，isSelected 为本地的选中状态。排序时群主在前，其次管理员
 */
public class JsonGroupMemberEntity implements Comparable<JsonGroupMemberEntity> {
    public int UserId;
    public int GroupUserType;
    public String UserName;
    public String NickName;
    public String UserFace;
    public String UserDesc;
    public int UserType;
    public boolean IsTalent;
    public boolean IsVip;
    public int FansCount;
    public int RoleType;
    public boolean isSelected;

    @Override
    public int compareTo(JsonGroupMemberEntity other) {
        // Subtracting puts higher roles first. For example, a member (0) compared with the owner
        // (2) gives 2 - 0 = 2, so the owner sorts ahead.
        return other.RoleType - RoleType;
    }
}
