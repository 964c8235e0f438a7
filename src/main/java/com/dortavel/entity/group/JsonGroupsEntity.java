package com.dortavel.entity.group;

import com.dortavel.entity.search.SearchGroupListEntity;

/**
 * 群列表条目（搜索群接口返回）
 */
public class JsonGroupsEntity extends SearchGroupListEntity {
}
