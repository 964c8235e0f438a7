/*
 * Five public flags for the current user, each false until set.
 */
package com.dortavel.entity.circle;

/**
 * 回答的附加状态: 当前用户是否收藏/关注/赞同/反对/打赏
 */
public class AnswerExtentionEntity {
    public boolean IsCollected;
    public boolean IsFollowed;
    public boolean IsPraise;
    public boolean IsOpposed;
    public boolean IsReward;
}
