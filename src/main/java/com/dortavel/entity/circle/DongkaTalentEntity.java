/*
 * Describes one talent user in a circle: profile, fan count, and talent and VIP flags.
 */
package com.dortavel.entity.circle;

/**
 * 圈子达人。UserId 为 -1 的条目是分隔行,UserName 为其文字
 */
public class DongkaTalentEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public int UserType;
    public int FansCount;
    public boolean IsTalent;
    public boolean IsVip;
}
