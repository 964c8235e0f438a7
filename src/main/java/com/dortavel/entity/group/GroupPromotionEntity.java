/*
 * One row in a group activity list. Equality and hashing use only ActivityId.
 */
package com.dortavel.entity.group;

/**
 * 群活动列表条目；ActivityStatus 1 报名中 2 报名结束 3 活动结束 0 活动取消。按 ActivityId 判断相同
 */
public class GroupPromotionEntity {
    public int ActivityId;
    public int GroupId;
    public String GroupName;
    public String Title;
    public String Address;
    public String BeginTime;
    public String ImageUrl;
    public String UserName;
    public int EnrollCount;
    public boolean IsEnrolled;
    public int ActivityStatus;

    @Override
    public boolean equals(Object o) {
        // Rows match on ActivityId alone, so a refreshed row with new counts or status equals the
        // row already listed. hashCode returns the same id.
        return o instanceof GroupPromotionEntity && ((GroupPromotionEntity) o).ActivityId == ActivityId;
    }

    @Override
    public int hashCode() {
        return ActivityId;
    }
}
