/*
 * One user who liked a dynamic, with the like time as a long.
 */
package com.dortavel.entity.group;

/**
 * 群动态点赞人
 */
public class GroupDynamicPraiseEntity {
    public int GroupUserId;
    public String UserName;
    public String UserFace;
    public long PraiseTime;
}
