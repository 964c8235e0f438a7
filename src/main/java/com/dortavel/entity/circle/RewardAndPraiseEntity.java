/*
 * One user in a reward or like list, with profile, fan count, flags and reward amount.
 */
package com.dortavel.entity.circle;

/**
 * 打赏或赞了回答/问题的用户。UserId 为 -1 的是列表头部的提示行, UserName 为提示文字
 */
public class RewardAndPraiseEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public int UserType;
    public int FansCount;
    public boolean IsTalent;
    public boolean IsVip;
    /**
     * 打赏金额
     */
    public int RewardNumber;

    /**
     * Leaves every field at its default, for rows that are filled field by field.
     */
    public RewardAndPraiseEntity() {
    }

    /**
     * Builds a row from text and an id. Passing -1 as userId gives the header hint row that the
     * class comment describes.
     */
    public RewardAndPraiseEntity(String userName, int userId) {
        this.UserName = userName;
        this.UserId = userId;
    }
}
