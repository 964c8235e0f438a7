/*
 * One like notification, with the liker, the time, the title and the fields that locate the liked
 * item.
 */
package com.dortavel.entity.messagenotify;

/**
 * 赞我的消息：谁（UserId/UserName/UserFace）在何时赞了哪条内容；PraiseType 为被赞内容的类型，
 * SubjectId/PraiseFloor/ReplyId 定位该内容，LinkUrl 供其它类型打开
 */
public class PraiseEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
    public String TalentName;
    /**
     * The like time is a string here, unlike the long times used in the group classes.
     */
    public String PraiseDate;
    public String Title;
    public int PraiseType;
    public int SubjectId;
    public int PraiseFloor;
    public int ReplyId;
    public String LinkUrl;
}
