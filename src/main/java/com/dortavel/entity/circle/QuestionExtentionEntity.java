/*
 * Four per-user state flags for a question, plus its tag list.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 问题的附加状态: 当前用户是否收藏/关注/赞/打赏, 以及标签
 */
public class QuestionExtentionEntity {
    public boolean IsCollected;
    public boolean IsFollowed;
    public boolean IsPraised;
    public boolean IsReward;
    public ArrayList<QuestionDetailsTagListEntity> TagList;
}
