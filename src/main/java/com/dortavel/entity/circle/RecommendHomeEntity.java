/*
 * Circle home payload. It holds my circles, chosen circles, ads of the shared AdEntity type,
 * per-category recommendations and the category page size.
 */
package com.dortavel.entity.circle;

import com.dortavel.entity.AdEntity;

import java.util.List;

/**
 * 圈子首页:我的圈子、精选圈子、广告和分类推荐
 */
public class RecommendHomeEntity {
    public List<AttentionCommunityEntity> AttentionList;
    public List<RecommendCommunityEntity> ChoiceList;
    public List<AdEntity> AdList;
    public List<RecommendEntity> RecommendList;
    /**
     * 每页分类数
     */
    public int CategoryPageSize;
}
