/*
 * Both lists are generic, so callers choose their element types; FreeExpertCount is a plain int.
 */
package com.dortavel.entity;

/**
 * 好友列表：D 为栋栋号列表，F 为好友列表
 */
public class FriendDongListResponse<D, F> {
    public D DongList;
    public F FriendList;
    public int FreeExpertCount;
}
