package com.dortavel.entity.personalcenter;

/**
 * 个人主页中用户创建/加入的群
 */
public class UserInfoGroupEntity {
    /// 群Id（-1：占位项）
    public int GroupId;

    /// 云信群Id
    public String TribeId;

    /// 群名称
    public String GroupName;

    /// 群图标
    public String GroupImage;

    /// 成员数量
    public int MemberCount;

    /// 成员数量限制
    public int MemberLimit;

    /// 加入状态（-3：已解散，-2：已禁用，-1：已关闭，0：审核中，1：已加入）
    public int JoinStatus;
}
