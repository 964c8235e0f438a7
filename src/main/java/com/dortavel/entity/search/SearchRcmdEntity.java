/*
 * A recommended user to invite: id, name, UserFace, IsSpecially flag, tags, and FansAmount and
 * ReplyCount counters.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 推荐邀请回答的用户
 */
public class SearchRcmdEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
    public boolean IsSpecially;
    public List<SearchTagEntity> TagList;
    public int FansAmount;
    public int ReplyCount;
}
