/*
 * Gathers fields for several list row kinds in one flat holder: subject identity and link, a
 * last-item flag, header counts, topic tags, header and footer location and time, author profile,
 * like icons, description, reply data, display switches, a message id and tag info. Four TYPE_
 * constants take the values 0 to 3.
 */
package com.dortavel.entity.circle;

import java.util.List;

/**
 * 百花圈相关话题实体类
 */
public class SubjectListEntity {
    public int Id;
    public String Title;
    public String ImageUrl;
    public int SubjectType;
    public String LinkUrl;

    /**
     * 问问
     */
    public boolean IsLast;//是否为最后一个

    /**
     * 头部TextView数据
     */
    public int AttentionCount;
    public int TopicCount;

    //话题
    public String Subject;//标签名
    public int BrowseCount;//浏览量
    public int CommunityId;

    /**
     * 页眉页脚
     */
    //页眉
    public int CommunityType;
    //页脚
    public String LocationName;
    public String PostTime;

    /**
     * User
     */
    public int UserId;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public int UserType;
    public boolean IsHot;
    public boolean IsTalent;
    public boolean IsVip;
    public String TalentName;

    /**
     * 点赞图标
     */
    public List<String> IconUrlList;
    public int IconType;

    /**
     * 介绍与图片
     */
    public String Description;
    public boolean HasImage;

    /**
     * 回复数展示
     */
    public int ReplyCount;

    /**
     * 用于问答
     */
    public String ReplyTime;

    /**
     * 是否精选
     */
    public boolean IsChoice;

    //是否展示时间
    public boolean isSHowTime;
    //是否画分割线
    public boolean closeLine;
    public String Prefix;

    /**
     * 私信
     */
    public String NeteaseId;

    public int FansCount;


    /**
     * 用于问答和文章
     */
    public static final int TYPE_COMMENT = 0;
    /**
     * Together with TYPE_COMMENT these give the distinct codes 0, 1, 2 and 3; being static, they
     * are not per-instance data.
     */
    public static final int TYPE_WENWEN = 1;
    public static final int TYPE_WENWEN_ANSWER = 2;
    public static final int TYPE_ARTICAL = 3;

    /**
     * 话题标签
     */

    public String CommunityName;

    public String TagName;

    public int TagId;

}
