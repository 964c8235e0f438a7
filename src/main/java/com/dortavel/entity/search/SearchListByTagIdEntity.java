package com.dortavel.entity.search;

import com.dortavel.entity.circle.SubjectListEntity;

import java.util.List;

/**
 * 按标签查询的帖子
 */
public class SearchListByTagIdEntity {
    public int PageSize;
    public List<SubjectListEntity> CommunityInfoList;
    public List<SubjectListEntity> List;
}
