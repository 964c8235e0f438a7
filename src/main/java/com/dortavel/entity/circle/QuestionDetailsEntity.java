/*
 * Question detail payload. It holds the subject, body, author, circle, location, counts and share
 * info, plus one page of answers and the users who liked the question.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 问问问题详情(含一页回答)
 */
public class QuestionDetailsEntity {
    /**
     * UserId is a String here, while the answer and liking-user classes use int ids.
     */
    public String UserId;
    public String UserName;
    public String UserFace;
    public String Subject;
    public String Detail;
    public String PostTime;
    public int ProjectId;
    public String ProjectName;
    public String LocationName;
    public int AnswerCount;
    public int PraiseCount;
    public int RewardCount;
    public int PageSize;
    public ShareInfoEntity ShareInfo;
    public ArrayList<QuestionDetailsAnswerListEntity> AnswerList;
    public ArrayList<PraiseUserListEntity> PraiseUserList;
}
