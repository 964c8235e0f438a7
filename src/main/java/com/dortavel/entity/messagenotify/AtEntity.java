/*
 * One @ record: who and when, the title, and the subject type, id, floor and reply id that locate
 * it, plus a link.
 */
package com.dortavel.entity.messagenotify;

/**
 * @我的消息，也用作发帖时@的用户
 */
public class AtEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
    public String TalentName;
    public String AtTime;
    public String Title;
    public int SubjectType;
    public int SubjectId;
    public int ReplyFloor;
    public int ReplyId;
    public String LinkUrl;
}
