/*
 * A user search hit, carrying just its UserId and UserType.
 */
package com.dortavel.entity.search;

/**
 * 搜索到的用户
 */
public class UserListItemEntity {
    public int UserId;
    public int UserType;
}
