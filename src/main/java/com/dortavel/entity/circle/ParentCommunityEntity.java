/*
 * A first-level circle inside a category. It has an id, name, type, image, attention and topic
 * counts, hot and child flags, and its child circles in ChildList.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 分类下的一级圈子,可带子圈子
 */
public class ParentCommunityEntity {
    public int CommunityId;
    public String CommunityName;
    /**
     * 1 为区域栏目(打开 AreaColumnActivity)
     */
    public int CommunityType;
    public String ImageUrl;
    public int AttentionCount;
    public int TopicCount;
    public boolean IsHot;
    public boolean HasChild;
    public boolean IsCanPostSelect;
    public ArrayList<ChildCommunityEntity> ChildList;
}
