package com.dortavel.entity.search;

import com.dortavel.entity.group.GroupEntity;

/**
 * 搜索到的群
 */
public class SearchGroupListEntity extends GroupEntity {
}
