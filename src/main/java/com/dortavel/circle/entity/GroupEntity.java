/*
 * Describes one group through public fields. Identity rests only on GroupId, so two instances with
 * the same id are equal even when every other field differs. Hash-based collections therefore
 * treat such instances as one group.
 */
package com.dortavel.circle.entity;

public class GroupEntity {
    /// 群Id
    public int GroupId;

    ///群名称
    public String GroupName;

    ///群图标
    public String GroupImage;

    ///群主Id
    public int AdminUserId;

    ///活跃度
    public int Liveness;

    ///等级
    public int Grade;

    ///版主来源
    public int AdminSourceType;

    public String TribeId;

    ///群主头像
    public String AdminUserFace;

    ///群介绍
    public String GroupIntro;

    ///群验证方式
    public int GroupType;

    ///群验证方式
    public String GroupTypeName;

    ///成员数量限制
    public int MemberLimit;

    ///区域类型
    public int LocationType;

    ///区域名称
    public String LocationName;
    public boolean isRecommandGroup;
    public int MemberCount;
    public String AdminUserName;
    public String CreateTime;
    public int GroupStatus;

    /**
     * Returns the id itself, which keeps it consistent with equals. Changing GroupId while the
     * object is held in a HashSet or HashMap would leave it under the wrong hash.
     */
    @Override
    public int hashCode() {
        return GroupId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof GroupEntity)) {
            return false;
        }

        return GroupId == ((GroupEntity) o).GroupId;
    }
}
