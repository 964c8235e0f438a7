/*
 * Describes one user in a follow or fan list: profile, fan count, talent and VIP flags, and the
 * follow relation.
 */
package com.dortavel.entity.circle;

/**
 * 关注/粉丝列表中的用户。AttentionStatus: 1 未关注, 2 已关注, 3 互相关注
 */
public class AttentionEntityt {
    public int UserId;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public int UserType;
    public int FansCount;
    public int AttentionStatus;
    public boolean IsTalent;
    public boolean IsVip;
}
