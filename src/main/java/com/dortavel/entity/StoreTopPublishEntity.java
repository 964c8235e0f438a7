/*
 * Public fields only; AddTime is kept as a string and the counts as ints.
 */
package com.dortavel.entity;

/**
 * 经纪人店铺里置顶的帖子/问问
 */
public class StoreTopPublishEntity {
    public int Id;
    public int SubjectType;//1：问问
    public String Subject;
    public String TagName;
    public String AddTime;
    public int ClickCount;
    public int ReplyCount;
    public String LinkUrl;
}
