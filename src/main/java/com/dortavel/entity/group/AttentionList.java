/*
 * Wraps the list of friends who can be invited to a group.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;

/**
 * 邀请入群的好友列表
 */
public class AttentionList {
    public ArrayList<AllAtentionEntity> FriendList;
}
