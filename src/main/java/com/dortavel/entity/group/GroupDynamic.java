/*
 * A page of group dynamics built on the generic response, with the largest dynamic id added.
 */
package com.dortavel.entity.group;

import java.util.List;

/**
 * 社区动态列表，MaxDynamicId 为最大动态Id
 */
public class GroupDynamic extends GroupJsonResponse<List<GroupDynamicEntity>> {
    public int MaxDynamicId;
}
