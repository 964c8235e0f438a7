/*
 * One page of follow or fan users, as SearchInviteUserEntity items.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 关注/粉丝列表一页
 */
public class AttentionListResponse {
    public int PageSize;
    public List<SearchInviteUserEntity> List;
}
