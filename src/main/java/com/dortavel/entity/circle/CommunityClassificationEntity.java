/*
 * A circle category with its id, its name and the first-level circles it contains.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 圈子分类及其下的圈子
 */
public class CommunityClassificationEntity {
    public int CategoryId;
    public String CategoryName;
    public ArrayList<ParentCommunityEntity> CommunityList;
}
