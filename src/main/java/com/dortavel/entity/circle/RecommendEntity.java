/*
 * One category's id, its name and the circles recommended under it.
 */
package com.dortavel.entity.circle;

import java.util.List;

/**
 * 一个分类下推荐的圈子
 */
public class RecommendEntity {
    public int CategoryId;
    public String CategoryName;
    public List<RecommendCommunityEntity> CommunityList;
}
