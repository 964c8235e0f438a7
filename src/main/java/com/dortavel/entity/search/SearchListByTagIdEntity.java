/*
 * A page of posts found by tag: PageSize plus two SubjectListEntity lists, CommunityInfoList and
 * List.
 */
package com.dortavel.entity.search;

import com.dortavel.entity.circle.SubjectListEntity;

import java.util.ArrayList;

/**
 * 按标签查询的帖子
 */
public class SearchListByTagIdEntity {
    public int PageSize;
    public ArrayList<SubjectListEntity> CommunityInfoList;
    public ArrayList<SubjectListEntity> List;
}
