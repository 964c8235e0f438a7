/*
 * Public fields only. UserId is a String here, while AnswerId and QuestionId are ints. CommentList
 * holds one page of comments with PageSize alongside it, and the nested entities are null until
 * set.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 回答详情(含一页评论)
 */
public class AnswerDetailsEntity {
    public int AnswerId;
    public int QuestionId;
    public String UserId;
    public String UserName;
    public String UserFace;
    public String Subject;
    public String Detail;
    public String PostTime;
    public int PraiseCount;
    public int OpposeCount;
    public int ReplyCount;
    public int RewardCount;
    public int PageSize;
    /**
     * 所属问题(题主 UserId、提问时间)
     */
    public QuestionDetailsEntity QuestionInfo;
    public ShareInfoEntity ShareInfo;
    public ArrayList<AnswerDetailsCommentListEntity> CommentList;
}
