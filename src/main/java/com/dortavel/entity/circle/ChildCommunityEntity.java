/*
 * Holds a second-level circle's id and name, plus flags for children, post selection and
 * collection.
 */
package com.dortavel.entity.circle;

/**
 * 二级圈子
 */
public class ChildCommunityEntity {
    public int CommunityId;
    public String CommunityName;
    public boolean HasChild;
    public boolean IsCanPostSelect;
    /**
     * 是否已收藏
     */
    public boolean IsCollection;
}
