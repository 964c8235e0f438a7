/*
 * A generic wrapper with a single field, so the caller chooses the list's type.
 */
package com.dortavel.entity;

/**
 * 好友列表的回复，F 为列表类型
 */
public class FriendListResponse<F> {
    public F FriendList;
}
