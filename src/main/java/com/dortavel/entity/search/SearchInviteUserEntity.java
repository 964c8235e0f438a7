/*
 * An invite list row carrying one user's UserId, UserName and UserFace.
 */
package com.dortavel.entity.search;

/**
 * 可邀请回答的用户
 */
public class SearchInviteUserEntity extends SearchInviteUser {
    public int UserId;
    public String UserName;
    public String UserFace;
}
