/*
 * Describes one group as shown in a group list, with identity, location, admin details, member
 * figures and status codes. Every field is a public value with no validation.
 */
package com.dortavel.entity.group;

/**
 *
 * @描述：群组列表
 */
public class GroupEntity {
    public int GroupId;
    public String GroupName;
    public String LocationName;
    public String GroupIntro;
    public int MemberCount;
    public int Grade;
    public String CreateTime;
    public String AdminUserName;
    public String GroupTypeName;
    public int GroupType;//1:常规 2：城市
    public String GroupImage;
    public String AdminUserFace;
    public String TribeId;
    public int AdminUserId;
    public boolean IsMainUser;
    public int GroupStatus;//群的状态（ 1:正常 2:禁用 3:系统删除）
    public int LocationType;
    /**
     * MemberLimit and MemberCount are independent ints, and nothing here keeps the count at or
     * below the limit.
     */
    public int MemberLimit;
}
