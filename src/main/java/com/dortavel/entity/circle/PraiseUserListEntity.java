/*
 * Holds one liking user's id, name and face image address.
 */
package com.dortavel.entity.circle;

/**
 * 赞了问题的用户
 */
public class PraiseUserListEntity {
    public int UserId;
    public String UserName;
    public String UserFace;
}
