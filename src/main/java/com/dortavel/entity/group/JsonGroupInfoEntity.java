/*
 * Group profile that extends GroupEntity. It adds the viewer's role and join state, message
 * setting, nickname, last notice, share link, nearby flag and coordinates.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;

/**
 * 群资料：RoleType 0 成员 1 管理员 2 群主；JoinStatus 1 已加入 2 未加入 3 审核中 4 已拒绝
 */
public class JsonGroupInfoEntity extends GroupEntity {
    public int RoleType;
    public int JoinStatus;
    public int MessageSet;
    public String NickName;
    public String LastNoticeContent;
    public String ShareUrl;
    public boolean IsShowNearby;
    public double Lng;
    public double Lat;
    /**
     * Starts as an empty list, not null.
     */
    public ArrayList<JsonGroupMemberInfoEntity> Members = new ArrayList<>();
}
