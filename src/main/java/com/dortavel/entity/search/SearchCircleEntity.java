/*
 * A page of circle search results that reuses RecommendCommunityEntity, so results compare by
 * CommunityId.
 */
package com.dortavel.entity.search;

import com.dortavel.entity.circle.RecommendCommunityEntity;

import java.util.List;

/**
 * 搜索圈子结果
 */
public class SearchCircleEntity {
    public int PageSize;
    public List<RecommendCommunityEntity> List;
}
