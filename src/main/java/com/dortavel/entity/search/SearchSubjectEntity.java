/*
 * Post and Q&A search reply: PageSize with separate UserList and SubjectList, both of
 * SubjectListEntity.
 */
package com.dortavel.entity.search;

import com.dortavel.entity.circle.SubjectListEntity;

import java.util.List;

/**
 * 搜索帖子/问答：用户与专题
 */
public class SearchSubjectEntity {
    public int PageSize;
    public List<SubjectListEntity> UserList;
    public List<SubjectListEntity> SubjectList;
}
