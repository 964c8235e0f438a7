/*
 * One page of favorites, reusing the circle SubjectListEntity for each item.
 */
package com.dortavel.entity.personalcenter;

import com.dortavel.entity.circle.SubjectListEntity;

import java.util.ArrayList;

/**
 * 我的收藏（帖子、文章、问答）的一页
 */
public class FavoritesEntity {
    public int PageSize;
    public ArrayList<SubjectListEntity> List;
}
