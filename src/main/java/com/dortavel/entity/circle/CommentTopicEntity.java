/*
 * Holds the main floor of a post or article. It carries the subject and body, the author's details
 * and the circle it belongs to, by ProjectId and ProjectName. It also has flags for replies,
 * choice status and house review.
 */
package com.dortavel.entity.circle;

/**
 * 帖子(或文章)主楼
 */
public class CommentTopicEntity {
    public int CommentId;
    public String Subject;
    public String Detail;
    public int UserId;
    public String UserName;
    public String UserFace;
    /**
     * 作者的达人称号
     */
    public String TalentName;
    /**
     * 作者的网易云信账号
     */
    public String IMAccount;
    public String PostTime;
    public int ProjectId;
    public String ProjectName;
    public int ShowType;
    /**
     * 分享时的摘要
     */
    public String ShareSummary;
    public boolean IsCanReply;
    /**
     * 精华帖
     */
    public boolean IsChoice;
    /**
     * 楼盘点评帖(显示400电话)
     */
    public boolean IsHouseEvaluate;
}
