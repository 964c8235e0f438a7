/*
 * Two ints: the newest dynamic id and the newest activity id.
 */
package com.dortavel.entity.group;

/**
 * 社区（版块）最新的动态Id和活动Id
 */
public class TeamContentMaxId {
    public int MaxDynamicId;
    public int MaxActivityId;
}
