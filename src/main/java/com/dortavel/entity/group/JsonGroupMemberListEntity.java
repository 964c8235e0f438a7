/*
 * Member list payload with the viewer's role and the two admin limits.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;

/**
 * 群成员列表，RoleType 为当前用户在群里的角色；MaxManagerCount 为管理员上限，MaxSetManagerCount 为还可设置的管理员数
 */
public class JsonGroupMemberListEntity {
    public int RoleType;
    public int MaxManagerCount;
    public int MaxSetManagerCount;
    public ArrayList<JsonGroupMemberEntity> List;
}
