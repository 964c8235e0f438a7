/*
 * Full detail of a group activity. It holds the ids, poster, times, address and text. It also has
 * the phone requirement, enrollment state and count, status, detail images and enrollees.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;
import java.util.List;

/**
 * 群活动详情
 */
public class GroupPromotionDetailsEntity {
    public int ActivityId;
    public int GroupId;
    public String GroupName;
    public int GroupUserId;      //发起人
    public int GroupAdminUserId; //群主
    public String UserName;
    public String Title;
    public String BeginTime;
    public String EndTime;
    public String Address;
    public String Detail;
    public String ImageUrl;      //海报
    public boolean IsNeedPhone;
    public boolean IsEnrolled;
    public int EnrollCount;
    public int ActivityStatus;
    public List<PromotionPic> DetailImageList;
    /**
     * Starts as an empty list, so the enrollee list is not null when it is never set.
     */
    public List<EncrollUser> EncrollUserList = new ArrayList<>();
}
