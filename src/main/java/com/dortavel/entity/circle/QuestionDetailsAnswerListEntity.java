/*
 * One answer under a question: author, text with a truncation flag, image addresses, post time,
 * like and reply counts, and a liked flag.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 问题下的一条回答
 */
public class QuestionDetailsAnswerListEntity {
    public int AnswerId;
    public int UserId;
    public String UserName;
    public String UserFace;
    public String Detail;
    /**
     * 内容被截断,有"查看全部"
     */
    public boolean HasMoreDetail;
    public ArrayList<String> ImageUrlList;
    public String PostTime;
    public int PraiseCount;
    public int ReplyCount;
    public boolean IsPraised;
}
