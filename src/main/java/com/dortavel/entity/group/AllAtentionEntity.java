/*
 * One friend who can be invited to a group, with a group user id and type, and a joined flag.
 */
package com.dortavel.entity.group;

/**
 * 可邀请入群的关注好友，isSelected 为本地的选中状态
 */
public class AllAtentionEntity {
    public int FriendId;
    public String FriendName;
    public String UserFace;
    public int GroupUserId;
    public int GroupUserType;
    public boolean IsJoinedGroup;
    public boolean isSelected;
}
