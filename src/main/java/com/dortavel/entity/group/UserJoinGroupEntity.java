/*
 * A joined group's id, its name and its join status code.
 */
package com.dortavel.entity.group;

/**
 * 用户加入过的群；JoinStatus 1 已加入 3 审核中
 */
public class UserJoinGroupEntity {
    public int GroupId;
    public String GroupName;
    public int JoinStatus;
}
