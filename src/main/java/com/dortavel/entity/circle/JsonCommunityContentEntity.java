/*
 * The pinned and paged post lists start empty, not null, so an object that was never filled can
 * still be iterated.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 圈子内容(帖子)列表: 置顶列表和分页列表
 */
public class JsonCommunityContentEntity {
    public int PageSize;
    public ArrayList<SubjectListEntity> TopList = new ArrayList<>();
    public ArrayList<SubjectListEntity> List = new ArrayList<>();
}
